package com.braririo.module.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a payment order: its id and the amount still due, in paise.
 */
public final class OrderIdFromRazorPayRes {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("amount_due")
    private long amountDue;

    public final String getId() {
        return this.id;
    }

    public final long getAmountDue() {
        return this.amountDue;
    }
}
