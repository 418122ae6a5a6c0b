package com.braririo.module.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one element of the pincode look-up reply. Status is "Success" when post offices
 * were found.
 */
public final class PostalCodeRes {
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("PostOffice")
    private List<PostOffice> postOffice;

    public final String getStatus() {
        return this.status;
    }

    public final List<PostOffice> getPostOffice() {
        return this.postOffice;
    }
}
