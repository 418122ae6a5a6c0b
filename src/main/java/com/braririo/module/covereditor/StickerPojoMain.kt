/*
 * Gson model holding a name string and an integer stickers count, defaulting to empty and 1.
 */
package com.braririo.module.covereditor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StickerPojoMain {

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("stickers")
    @Expose
    var stickers: Int = 1

}
