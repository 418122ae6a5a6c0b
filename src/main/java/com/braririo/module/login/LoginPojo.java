package com.braririo.module.login;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the api/signin reply.
 */
public final class LoginPojo {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private JsonElement data;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    /** The signed-in user's data: the saved addresses (see MyProfileRes), or the user alone. */
    public final JsonElement getData() {
        return this.data;
    }
}
