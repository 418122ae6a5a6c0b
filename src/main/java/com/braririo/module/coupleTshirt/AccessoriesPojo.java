/*
 * Holds one marketplace item as Gson decodes it from JSON, with each field bound to the JSON key
 * named in its @SerializedName and read or written through plain accessors. Every value is kept as
 * a String, including price, rating and stock, so callers format or parse it themselves. The list
 * screen puts a "₹" in front of the prices as they stand. The same object is turned back into JSON
 * to hand one item to the detail screen.
 */
package com.braririo.module.coupleTshirt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

final public class AccessoriesPojo {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * The list adapter shows this in its plain price view, while price goes into the
     * struck-through one.
     */
    @SerializedName("offerprice")
    @Expose
    private String offerprice;
    @SerializedName("extrashipping")
    @Expose
    private String extrashipping;
    /**
     * Holds only a name or path fragment; the list adapter appends it to the app domain plus
     * "Marketplace/images/" to build the image URL.
     */
    @SerializedName("listingImage")
    @Expose
    private String listingImage;
    /**
     * Kept as the single raw string the JSON gives; nothing here splits it into separate images.
     */
    @SerializedName("detailImages")
    @Expose
    private String detailImages;
    @SerializedName("shortDesc")
    @Expose
    private String shortDesc;
    @SerializedName("longDesc")
    @Expose
    private String longDesc;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("ratingCount")
    @Expose
    private String ratingCount;
    @SerializedName("extraData")
    @Expose
    private String extraData;
    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("stock")
    @Expose
    private String stock;

    /**
     * No defaults or conversion happen here, so any key missing from the JSON reads back as null.
     */
    final public String getId() {
        return id;
    }

    final public void setId(String id) {
        this.id = id;
    }

    final public String getName() {
        return name;
    }

    final public void setName(String name) {
        this.name = name;
    }

    final public String getPrice() {
        return price;
    }

    final public void setPrice(String price) {
        this.price = price;
    }

    final public String getOfferprice() {
        return offerprice;
    }

    final public void setOfferprice(String offerprice) {
        this.offerprice = offerprice;
    }

    final public String getExtrashipping() {
        return extrashipping;
    }

    final public void setExtrashipping(String extrashipping) {
        this.extrashipping = extrashipping;
    }

    final public String getListingImage() {
        return listingImage;
    }

    final public void setListingImage(String listingImage) {
        this.listingImage = listingImage;
    }

    final public String getDetailImages() {
        return detailImages;
    }

    final public void setDetailImages(String detailImages) {
        this.detailImages = detailImages;
    }

    final public String getShortDesc() {
        return shortDesc;
    }

    final public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    final public String getLongDesc() {
        return longDesc;
    }

    final public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    final public String getRating() {
        return rating;
    }

    final public void setRating(String rating) {
        this.rating = rating;
    }

    final public String getRatingCount() {
        return ratingCount;
    }

    final public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    final public String getExtraData() {
        return extraData;
    }

    final public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    final public String getRank() {
        return rank;
    }

    final public void setRank(String rank) {
        this.rank = rank;
    }

    final public String getStock() {
        return stock;
    }

    final public void setStock(String stock) {
        this.stock = stock;
    }

}
