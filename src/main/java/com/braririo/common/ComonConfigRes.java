/*
 * Gson fills this model from the commonConfig reply. The top-level "data" object becomes a Data,
 * and every value in it is kept as a String except the two list values, which stay as raw
 * JsonElement trees. Each @SerializedName fixes the JSON key, so a Java field can be renamed
 * without changing which key it reads. A key missing from the reply leaves its field null, so
 * every getter can return null, and so can getData.
 */
package com.braririo.common;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the api/commonConfig reply. The splash stores each value of data in the
 * preferences.
 */
public final class ComonConfigRes {
    /**
     * Null when the reply has no "data" object or it is JSON null; callers then get null from
     * getData and must check it before reading any value.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public final Data getData() {
        return this.data;
    }

    /**
     * Static so Gson can create it on its own, without an enclosing ComonConfigRes instance.
     */
    public static final class Data {
        /**
         * Prices, counts and flags are all held as text. Gson's String reading also accepts a JSON
         * number and keeps its digits, so 199 and "199" in the reply both give "199"; turning it
         * into a number is left to the reader, which gets null for a missing key.
         */
        @Expose
        @SerializedName("basePrice")
        private String basePrice;
        @Expose
        @SerializedName("delivery")
        private String delivery;
        @Expose
        @SerializedName("rzpKey")
        private String rzpKey;
        @Expose
        @SerializedName("rzpSecret")
        private String rzpSecret;
        @Expose
        @SerializedName("paytmMID")
        private String paytmMID;
        @Expose
        @SerializedName("instaUrl")
        private String instaUrl;
        @Expose
        @SerializedName("facebookUrl")
        private String facebookUrl;
        @Expose
        @SerializedName("contactEmail")
        private String contactEmail;
        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;
        @Expose
        @SerializedName("whatsAppNumber")
        private String whatsAppNumber;
        @Expose
        @SerializedName("checkSumFile")
        private String checkSumFile;
        /**
         * A count kept as text, like the prices; a non-numeric reply value reaches the reader
         * unchanged.
         */
        @Expose
        @SerializedName("wallpaperCount")
        private String wallpaperCount;
        /**
         * T-shirt sizes as one comma separated text, e.g. "S,M,L".
         */
        @Expose
        @SerializedName("size")
        private String size;
        @Expose
        @SerializedName("chartImage")
        private String chartImage;
        @Expose
        @SerializedName("homeBanner")
        private String homeBanner;
        @Expose
        @SerializedName("themeVersion")
        private String themeVersion;
        /**
         * The flag is text, not a boolean, so a check against it matches only the exact text the
         * server sends; "true" and "1" are different strings.
         */
        @Expose
        @SerializedName("codAvailable")
        private String codAvailable;
        @Expose
        @SerializedName("codExtraCharges")
        private String codExtraCharges;
        @Expose
        @SerializedName("homeButton")
        private String homeButton;
        /**
         * Version values are text; compared as strings, "10" sorts before "9", so a reader
         * comparing versions has to parse them as numbers first.
         */
        @Expose
        @SerializedName("version")
        private String version;
        @Expose
        @SerializedName("forceUpdate")
        private String forceUpdate;
        @Expose
        @SerializedName("modelVersion")
        private String modelVersion;
        @Expose
        @SerializedName("tshirtNormalPrice")
        private String tshirtNormalPrice;
        @Expose
        @SerializedName("tshirtCollarPrice")
        private String tshirtCollarPrice;
        @Expose
        @SerializedName("tshirtBlackCount")
        private String tshirtBlackCount;
        /**
         * A JSON array of {catName, count}; String.valueOf gives its JSON text.
         */
        @Expose
        @SerializedName("tshirtWhiteList")
        private JsonElement tshirtWhiteList;
        /**
         * A JSON array of couriers {name, url}; String.valueOf gives its JSON text.
         */
        @Expose
        @SerializedName("trackingMaster")
        private JsonElement trackingMaster;

        public final String getBasePrice() {
            return this.basePrice;
        }

        public final String getDelivery() {
            return this.delivery;
        }

        public final String getRzpKey() {
            return this.rzpKey;
        }

        public final String getRzpSecret() {
            return this.rzpSecret;
        }

        public final String getPaytmMID() {
            return this.paytmMID;
        }

        public final String getInstaUrl() {
            return this.instaUrl;
        }

        public final String getFacebookUrl() {
            return this.facebookUrl;
        }

        public final String getContactEmail() {
            return this.contactEmail;
        }

        public final String getPhoneNumber() {
            return this.phoneNumber;
        }

        public final String getWhatsAppNumber() {
            return this.whatsAppNumber;
        }

        public final String getCheckSumFile() {
            return this.checkSumFile;
        }

        public final String getWallpaperCount() {
            return this.wallpaperCount;
        }

        public final String getSize() {
            return this.size;
        }

        public final String getChartImage() {
            return this.chartImage;
        }

        public final String getHomeBanner() {
            return this.homeBanner;
        }

        public final String getThemeVersion() {
            return this.themeVersion;
        }

        public final String getCodAvailable() {
            return this.codAvailable;
        }

        public final String getCodExtraCharges() {
            return this.codExtraCharges;
        }

        public final String getHomeButton() {
            return this.homeButton;
        }

        public final String getVersion() {
            return this.version;
        }

        public final String getForceUpdate() {
            return this.forceUpdate;
        }

        public final String getModelVersion() {
            return this.modelVersion;
        }

        public final String getTshirtNormalPrice() {
            return this.tshirtNormalPrice;
        }

        public final String getTshirtCollarPrice() {
            return this.tshirtCollarPrice;
        }

        public final String getTshirtBlackCount() {
            return this.tshirtBlackCount;
        }

        /**
         * When the key is absent this returns null, and String.valueOf(null) gives the four-letter
         * text "null"; a JSON null gives the same text through JsonNull.
         */
        public final JsonElement getTshirtWhiteList() {
            return this.tshirtWhiteList;
        }

        /**
         * Each element carries the name and url keys that Courier reads, so this tree's text can
         * be parsed back into Courier objects.
         */
        public final JsonElement getTrackingMaster() {
            return this.trackingMaster;
        }
    }
}
