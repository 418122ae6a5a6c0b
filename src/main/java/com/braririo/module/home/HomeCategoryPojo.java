/*
 * Read-only Gson models: Gson fills the private fields by reflection from the keys named in
 * @SerializedName, and callers only read them through the getters, so the values change only by
 * parsing a new reply.
 */
package com.braririo.module.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the api/getCategories reply: one Data per home category.
 */
public final class HomeCategoryPojo {
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Stays null when the reply has no "data" key, while an empty JSON array gives an empty list,
     * so callers need to handle both before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public final String getStatus() {
        return this.status;
    }

    public final List<Data> getData() {
        return this.data;
    }

    public static final class Data {
        @Expose
        @SerializedName("catID")
        private String catID;
        @Expose
        @SerializedName("catName")
        private String catName;
        @Expose
        @SerializedName("catType")
        private String catType;
        @Expose
        @SerializedName("catExtraType")
        private String catExtraType;
        @Expose
        @SerializedName("catBanner")
        private String catBanner;
        /**
         * Kept as the string the server sends, like every other field here; nothing in this class
         * parses it as a number.
         */
        @Expose
        @SerializedName("basePrice")
        private String basePrice;

        public final String getCatID() {
            return this.catID;
        }

        public final String getCatName() {
            return this.catName;
        }

        public final String getCatType() {
            return this.catType;
        }

        public final String getCatExtraType() {
            return this.catExtraType;
        }

        public final String getCatBanner() {
            return this.catBanner;
        }

        public final String getBasePrice() {
            return this.basePrice;
        }
    }
}
