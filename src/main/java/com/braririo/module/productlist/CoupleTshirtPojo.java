/*
 * A reply nests one Datum per t-shirt, and each Datum a list of Variant colours; the detail screen
 * turns that list into one pager page and one swatch each, so its order is the order the user sees
 * and the index used on add.
 */
package com.braririo.module.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the api/getCoupleTshirt reply: couple t-shirts, each with its colour variants.
 */
public final class CoupleTshirtPojo {
    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public final List<Datum> getData() {
        return this.data;
    }

    public static final class Datum {
        @Expose
        @SerializedName("proId")
        private String proId;
        @Expose
        @SerializedName("proName")
        private String proName;
        /**
         * Comma-separated sizes: the detail screen splits on commas, trims each part and drops
         * empty ones, so " S, M,,L" offers S, M and L; with none left the item is added with an
         * empty size.
         */
        @Expose
        @SerializedName("proSize")
        private String proSize;
        @Expose
        @SerializedName("proPrice")
        private String proPrice;
        @Expose
        @SerializedName("proMrp")
        private String proMrp;
        @Expose
        @SerializedName("proDescription")
        private String proDescription;
        /**
         * The detail screen treats this Datum as a couple t-shirt only when this list is non-null
         * and non-empty; otherwise it parses the same JSON as a marketplace item.
         */
        @Expose
        @SerializedName("variant")
        private List<Variant> variant;

        public final String getProId() {
            return this.proId;
        }

        public final String getProName() {
            return this.proName;
        }

        public final String getProSize() {
            return this.proSize;
        }

        public final String getProPrice() {
            return this.proPrice;
        }

        public final String getProMrp() {
            return this.proMrp;
        }

        public final String getProDescription() {
            return this.proDescription;
        }

        public final List<Variant> getVariant() {
            return this.variant;
        }
    }

    /**
     * One colour of a couple t-shirt: code is the colour as hex without "#", description is HTML.
     */
    public static final class Variant {
        /**
         * A file name only; the screen builds the URL as MyApplication.getDomainCommonHappyGift()
         * plus "uploads/Products/" plus this value.
         */
        @Expose
        @SerializedName("image")
        private String image;
        /**
         * Sent as the price in the add to cart and shown as the offer price, with mrpPrice struck
         * through beside it.
         */
        @Expose
        @SerializedName("sellPrice")
        private String sellPrice;
        @Expose
        @SerializedName("mrpPrice")
        private String mrpPrice;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("sku")
        private String sku;

        public final String getImage() {
            return this.image;
        }

        public final String getSellPrice() {
            return this.sellPrice;
        }

        public final String getMrpPrice() {
            return this.mrpPrice;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getCode() {
            return this.code;
        }

        public final String getSku() {
            return this.sku;
        }
    }
}
