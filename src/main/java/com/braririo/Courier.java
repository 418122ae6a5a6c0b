package com.braririo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One courier of KEY_TRACKING_MASTER: its name and the tracking URL that the tracking ID is
 * appended to.
 */
public final class Courier {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private String url;

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }
}
