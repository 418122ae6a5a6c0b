/*
 * Gson model for a theme response, mapping three JSON arrays onto lists of labels, main images and
 * user images.
 */
package com.priverex.json.pojo.getjson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThemeMainPojo {
    @SerializedName("Labels")
    @Expose
    var labels: List<Label> = ArrayList()

    @SerializedName("Main_Images")
    @Expose
    var mainImages: List<MainImage> = ArrayList()

    @SerializedName("User_Images")
    @Expose
    var userImages: List<UserImage> = ArrayList()

}
