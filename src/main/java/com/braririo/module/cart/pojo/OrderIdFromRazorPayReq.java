/*
 * Holds the request body for creating a payment order; Gson writes it out as JSON under the keys
 * amount, currency, payment_capture and receipt. Every field starts with a default, and a setter
 * replaces that default before the object is serialised.
 */
package com.braririo.module.cart.pojo;

import com.braririo.common.CommonMethods;

import org.jetbrains.annotations.NotNull;

public final class OrderIdFromRazorPayReq {
    
    /**
     * Expose only takes effect when the Gson instance is built to exclude fields without it.
     * SerializedName fixes the JSON key whatever the Java field is called.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "amount")
    private long amount = 5000;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "currency")
    private java.lang.String currency = "INR";
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "payment_capture")
    private int paymentCapture = 1;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "receipt")
    private java.lang.String receipt = CommonMethods.Companion.getInvoiceId();
    
    public final long getAmount() {
        return this.amount;
    }
    
    public final void setAmount(long amount) {
        this.amount = amount;
    }
    
    @NotNull
    public final java.lang.String getCurrency() {
        return this.currency;
    }
    
    public final void setCurrency(@NotNull
    java.lang.String currency) {
        this.currency = currency;
    }
    
    @NotNull
    public final java.lang.String getReceipt() {
        return this.receipt;
    }
    
    public final void setReceipt(@NotNull
    java.lang.String receipt) {
        this.receipt = receipt;
    }
    
    public final int getPaymentCapture() {
        return this.paymentCapture;
    }
    
    public final void setPaymentCapture(int paymentCapture) {
        this.paymentCapture = paymentCapture;
    }
    
    public OrderIdFromRazorPayReq() {
        super();
    }
}
