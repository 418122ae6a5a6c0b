/*
 * Holds one line of an order detail reply, filled by Gson in MyOrderDetailsActivity and read by
 * MyOrderDetailsAdapter. Each field is bound to the JSON key in its SerializedName, matched
 * case-sensitively, so "Item" and "item" are different keys. Keys absent from the reply leave the
 * field null.
 */
package com.braririo.module.myorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyOrderDetailsPojo {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("orderId")
    @Expose
    private String orderId;

    @SerializedName("Item")
    @Expose
    private String Item;
    @SerializedName("SubItem")
    @Expose
    private String SubItem;
    @SerializedName("Model")
    @Expose
    private String Model;
    @SerializedName("Size")
    @Expose
    private String Size;
    @SerializedName("OriginalImage")
    @Expose
    private String OriginalImage;
    @SerializedName("PreviewImage")
    @Expose
    private String PreviewImage;
    /**
     * Quantity and Amount are kept as text. Gson's String adapter also accepts a JSON number here,
     * so 2 arrives as "2" and 12.5 as "12.5", and callers must parse them before doing arithmetic.
     */
    @SerializedName("Quantity")
    @Expose
    private String Quantity;
    @SerializedName("Amount")
    @Expose
    private String Amount;
    @SerializedName("productId")
    @Expose
    private String productId;

    /**
     * These fields are stored verbatim with no checks, so an empty string and null remain distinct
     * for the adapter.
     */
    @SerializedName("Color")
    @Expose
    private String Color;
    @SerializedName("sku")
    @Expose
    private String sku;

    /**
     * The note fields are copied through unchanged, and no shown code relates them to one another.
     */
    @SerializedName("addedNote")
    @Expose
    private String addedNote;

    @SerializedName("noteText")
    @Expose
    private String noteText;
    @SerializedName("noteValue")
    @Expose
    private String noteValue;


    /**
     * The accessors only read or replace fields; none of them convert or validate values.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItem() {
        return Item;
    }

    /**
     * Setters of capitalized fields assign without "this" because the parameter name differs in
     * case from the field.
     */
    public void setItem(String item) {
        Item = item;
    }

    public String getSubItem() {
        return SubItem;
    }

    public void setSubItem(String subItem) {
        SubItem = subItem;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getOriginalImage() {
        return OriginalImage;
    }

    public void setOriginalImage(String originalImage) {
        OriginalImage = originalImage;
    }

    public String getPreviewImage() {
        return PreviewImage;
    }

    public void setPreviewImage(String previewImage) {
        PreviewImage = previewImage;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getAddedNote() {
        return addedNote;
    }

    public void setAddedNote(String addedNote) {
        this.addedNote = addedNote;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteValue() {
        return noteValue;
    }

    /**
     * The setter accepts null, which matches the value Gson leaves when the key is missing.
     */
    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }

}
