package com.priverex.json.pojo.getjson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a template's frame image: its file name under Themes/mockup/.
 */
public final class MainImage {
    @SerializedName("name")
    @Expose
    private String name;

    public final String getName() {
        return name;
    }
}
