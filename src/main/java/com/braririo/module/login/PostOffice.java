/*
 * One post office from the pincode reply, read by Gson from the capitalised keys Name, Block,
 * District and State; any key absent from the reply leaves its field null, and the getters return
 * the strings as given.
 */
package com.braririo.module.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one post office of a pincode look-up.
 */
public final class PostOffice {
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Block")
    private String block;
    @Expose
    @SerializedName("District")
    private String district;
    @Expose
    @SerializedName("State")
    private String state;

    public final String getName() {
        return this.name;
    }

    public final String getBlock() {
        return this.block;
    }

    public final String getDistrict() {
        return this.district;
    }

    public final String getState() {
        return this.state;
    }
}
