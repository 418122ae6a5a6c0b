/*
 * Gson model for one wallpaper record; @SerializedName maps the capitalized JSON keys WallpaperID,
 * CategoryID, Name, FileName and CategoryName onto these fields.
 */
package com.braririo.module.preparedmobilelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class WallpaperCategoryRes {
    @Expose
    @SerializedName("WallpaperID")
    private Integer wallpaperID;
    @Expose
    @SerializedName("CategoryID")
    private Integer categoryID;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("FileName")
    private String fileName;
    @Expose
    @SerializedName("CategoryName")
    private String categoryName;

    public final Integer getWallpaperID() {
        return this.wallpaperID;
    }

    public final void setWallpaperID(Integer wallpaperID) {
        this.wallpaperID = wallpaperID;
    }

    public final Integer getCategoryID() {
        return this.categoryID;
    }

    public final void setCategoryID(Integer categoryID) {
        this.categoryID = categoryID;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
