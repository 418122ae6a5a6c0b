package com.braririo.module.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Paytm checksum reply. The field is public and named as the JSON key, because
 * Kotlin reads it as res.CHECKSUMHASH.
 */
public final class PaytmChecksumRes {
    @Expose
    @SerializedName("CHECKSUMHASH")
    public String CHECKSUMHASH;
}
