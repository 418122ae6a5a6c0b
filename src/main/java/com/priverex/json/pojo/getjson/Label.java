/*
 * Holds one text label that Gson reads from or writes to JSON: its text, font name, color, size
 * and rotation, and a box given by x, y, w and h. Each field is tied to its JSON key by
 * @SerializedName, so the Java names can change, but the key strings must match the JSON exactly,
 * including case. @Expose marks every field, which matters for Gson builders that skip fields
 * without it. Numbers are boxed Double, so a key missing from the JSON leaves the field null
 * rather than 0, and callers must check before unboxing.
 */
package com.priverex.json.pojo.getjson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Label {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The font keys use a capitalised, underscored form, so "font_color" or "FontColor" in the
     * JSON would not match and this field would stay null without any error.
     */
    @SerializedName("Font_Color")
    @Expose
    private String fontColor;
    @SerializedName("Font_Name")
    @Expose
    private String fontName;
    @SerializedName("Font_Rotation")
    @Expose
    private Double fontRotation;
    @SerializedName("Font_Size")
    @Expose
    private Double fontSize;
    @SerializedName("h")
    @Expose
    private Double h;
    /**
     * The label text is read from the key "LblText", which has no underscore, unlike the Font_
     * keys.
     */
    @SerializedName("LblText")
    @Expose
    private String lblText;
    @SerializedName("w")
    @Expose
    private Double w;
    @SerializedName("x")
    @Expose
    private Double x;
    @SerializedName("y")
    @Expose
    private Double y;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Double getW() {
        return w;
    }

    public final void setW(Double w) {
        this.w = w;
    }

    public final Double getH() {
        return h;
    }

    public final void setH(Double h) {
        this.h = h;
    }

    public final Double getX() {
        return x;
    }

    public final void setX(Double x) {
        this.x = x;
    }

    public final Double getY() {
        return y;
    }

    public final void setY(Double y) {
        this.y = y;
    }

    public final String getLblText() {
        return lblText;
    }

    public final void setLblText(String lblText) {
        this.lblText = lblText;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final Double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(Double fontSize) {
        this.fontSize = fontSize;
    }

    public final String getFontColor() {
        return fontColor;
    }

    public final void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public final Double getFontRotation() {
        return fontRotation;
    }

    public final void setFontRotation(Double fontRotation) {
        this.fontRotation = fontRotation;
    }
}
