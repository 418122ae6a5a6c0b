/*
 * A reply holds one Data per product of a category; every server field is a read-only string, and
 * only isShow can change after parsing, through setShow.
 */
package com.braririo.module.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the api/getProduct reply: the products of one category. A Data is also kept as
 * JSON under KEY_COMMON_EDITOR_POJO for the editors.
 */
public final class ProductCategoryPojo {
    /**
     * Stays null when the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public final List<Data> getData() {
        return this.data;
    }

    public static final class Data {
        @Expose
        @SerializedName("proId")
        private String proId;
        @Expose
        @SerializedName("proName")
        private String proName;
        /**
         * proImage and proCustomizeImage are separate keys, each a string exactly as sent; nothing
         * here derives one from the other.
         */
        @Expose
        @SerializedName("proImage")
        private String proImage;
        @Expose
        @SerializedName("proCustomizeImage")
        private String proCustomizeImage;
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
         * Both note fields are plain strings; no flag is parsed from proNoteAdded here, so any
         * comparison of its value is left to the code that reads it.
         */
        @Expose
        @SerializedName("proNoteAdded")
        private String proNoteAdded;
        @Expose
        @SerializedName("proNoteText")
        private String proNoteText;
        /**
         * Whether the description is collapsed in the list; kept on the item, not sent by the
         * server.
         */
        private boolean isShow;

        public final String getProId() {
            return this.proId;
        }

        public final String getProName() {
            return this.proName;
        }

        public final String getProImage() {
            return this.proImage;
        }

        public final String getProCustomizeImage() {
            return this.proCustomizeImage;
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

        public final String getProNoteAdded() {
            return this.proNoteAdded;
        }

        public final String getProNoteText() {
            return this.proNoteText;
        }

        public final boolean isShow() {
            return this.isShow;
        }

        public final void setShow(boolean isShow) {
            this.isShow = isShow;
        }
    }
}
