/*
 * Holds a single otp string that Gson maps to the JSON key "otp".
 */
package com.braririo.module.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Data {
    @Expose
    @SerializedName("otp")
    private String otp;

    public final String getOtp() {
        return this.otp;
    }

    public final void setOtp(final String otp) {
        this.otp = otp;
    }

}
