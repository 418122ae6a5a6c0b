/*
 * One address record as Gson parses it: every field is a string taken as sent from the capitalised
 * JSON key in its @SerializedName, and any key missing from the JSON leaves its field null. The
 * getters only return those values; nothing here builds or checks an address.
 */
package com.braririo.module.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one saved address of the user, an element of the api/getAddressList data array
 * (kept in the preferences as USER_DATA).
 */
public final class MyProfileRes {
    /**
     * Gson matches these keys by exact case, so a reply sending addressID instead of AddressID
     * leaves this field null.
     */
    @Expose
    @SerializedName("AddressID")
    private String addressID;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Number")
    private String number;
    @Expose
    @SerializedName("AddressName")
    private String addressName;
    @Expose
    @SerializedName("AddressNumber")
    private String addressNumber;
    @Expose
    @SerializedName("House")
    private String house;
    @Expose
    @SerializedName("Street")
    private String street;
    @Expose
    @SerializedName("Landmark")
    private String landmark;
    @Expose
    @SerializedName("City")
    private String city;
    @Expose
    @SerializedName("District")
    private String district;
    @Expose
    @SerializedName("State")
    private String state;
    /**
     * Kept as a string, so leading zeros or spaces the server sends are kept as they are.
     */
    @Expose
    @SerializedName("Pincode")
    private String pincode;
    /**
     * Read as its own key; nothing here joins House, Street, City and the rest into it, so it can
     * differ from them.
     */
    @Expose
    @SerializedName("FullAddress")
    private String fullAddress;

    public final String getAddressID() {
        return this.addressID;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getAddressName() {
        return this.addressName;
    }

    public final String getAddressNumber() {
        return this.addressNumber;
    }

    public final String getHouse() {
        return this.house;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getLandmark() {
        return this.landmark;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getDistrict() {
        return this.district;
    }

    public final String getState() {
        return this.state;
    }

    public final String getPincode() {
        return this.pincode;
    }

    public final String getFullAddress() {
        return this.fullAddress;
    }
}
