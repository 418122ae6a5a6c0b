/*
 * Holds where one user image sits, as parsed by Gson: an id, an x/y position, a w/h size and a
 * roundness flag, each tied to its JSON key by @SerializedName. Boxed Double fields stay null when
 * their key is absent.
 */
package com.priverex.json.pojo.getjson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserImage {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("h")
    @Expose
    private Double h;
    /**
     * Is_Round is kept as a String, not a boolean, so its JSON text is stored unparsed and callers
     * must compare the string themselves.
     */
    @SerializedName("Is_Round")
    @Expose
    private String isRound;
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

    /**
     * Despite the is- name, this returns the raw String, which is null when the key was absent.
     */
    public final String isRound() {
        return isRound;
    }

    public final void setRound(String isRound) {
        this.isRound = isRound;
    }
}
