/*
 * Holds one order summary from the getOrdersFromNo reply, filled by Gson in MyOrderActivity and
 * passed to MyOrderAdapter. Each field takes the JSON key in its SerializedName, matched
 * case-sensitively. Keys absent from the reply leave the field null. Every field is text except
 * packingTime, whose runtime type depends on the JSON it receives.
 */
package com.braririo.module.myorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MyOrderPojo {


    /**
     * MyOrderActivity sorts on this raw text. The order is therefore character order, not parsed
     * time, and a null date sorts after every dated order.
     */
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * These accessors stand apart from the Amount field, which is declared below; declaration
     * order does not affect Gson's mapping.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * The amount stays a string; a numeric JSON value is converted to its text form by Gson's
     * String adapter.
     */
    @SerializedName("Amount")
    @Expose
    private String Amount;

    /**
     * As Object, this field takes whatever JSON shape arrives. Gson turns a number into Double,
     * text into String, an object into a map and an array into a list, so readers must check the
     * type.
     */
    @SerializedName("PackingTime")
    @Expose
    private Object packingTime;

    @SerializedName("PopSocket")
    @Expose
    private String popSocket;

    @SerializedName("Called")
    @Expose
    private String called;

    @SerializedName("OrderID")
    @Expose
    private String orderID;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("deliveryAddress")
    @Expose
    private String deliveryAddress;
    @SerializedName("AddressID")
    @Expose
    private String addressID;
    @SerializedName("Number")
    @Expose
    private String number;
    @SerializedName("TrackingID")
    @Expose
    private String trackingID;
    @SerializedName("ShippedVIA")
    @Expose
    private String shippedVIA;
    @SerializedName("TrackingLink")
    @Expose
    private String trackingLink;

    @SerializedName("TransactionID")
    @Expose
    private String transactionID;
    /**
     * Quantity is text as well, so it needs parsing before it can be counted or summed.
     */
    @SerializedName("Quantity")
    @Expose
    private String quantity;
    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * TsData and PrintTransfer are stored as given; no shown code reads or transforms them.
     */
    @SerializedName("TsData")
    @Expose
    private String tsData;

    @SerializedName("PrintTransfer")
    @Expose
    private String printTransfer;




    /**
     * The getters and setters return and store fields unchanged. The final ones cannot be
     * overridden, though the final class already rules out subclasses.
     */
    public final String getOrderID() {
        return orderID;
    }

    public final void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public final String getAddressID() {
        return addressID;
    }

    public final void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getTrackingID() {
        return trackingID;
    }

    public final void setTrackingID(String trackingID) {
        this.trackingID = trackingID;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public final String getShippedVIA() {
        return shippedVIA;
    }

    public final void setShippedVIA(String shippedVIA) {
        this.shippedVIA = shippedVIA;
    }

    public final String getTransactionID() {
        return transactionID;
    }

    public final void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public final String getQuantity() {
        return quantity;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getCalled() {
        return called;
    }

    public final void setCalled(String called) {
        this.called = called;
    }

    /**
     * MyOrderActivity's comparator reads this getter for each pair of orders, so it must keep
     * returning the raw stored value.
     */
    public final String getOrderDate() {
        return orderDate;
    }

    public final void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public final String getPopSocket() {
        return popSocket;
    }

    public final void setPopSocket(String popSocket) {
        this.popSocket = popSocket;
    }

    /**
     * The caller receives the raw Gson-built value and must handle each possible type, as well as
     * null when the key is absent.
     */
    public final Object getPackingTime() {
        return packingTime;
    }

    public final void setPackingTime(Object packingTime) {
        this.packingTime = packingTime;
    }

    public final String getPrintTransfer() {
        return printTransfer;
    }

    public final void setPrintTransfer(String printTransfer) {
        this.printTransfer = printTransfer;
    }

    public final String getTsData() {
        return tsData;
    }

    public final void setTsData(String tsData) {
        this.tsData = tsData;
    }

    /**
     * id is mapped separately from OrderID, so each comes from its own JSON key, and either can be
     * null on its own.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
