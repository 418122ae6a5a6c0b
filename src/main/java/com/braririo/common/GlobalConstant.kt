package com.braririo.common

/**
 * App-wide values. Java reads them through the companion's getters
 * (GlobalConstant.Companion.getEDIT_MODE_NORMAL()), so none of them is a const.
 */
class GlobalConstant {
    companion object {
        /**
         * Price of a phone cover in rupees. SplashActivity sets it from the commonConfig
         * basePrice; until then it is 0.
         */
        var COVER_PRICE: Int = 0

        /**
         * The values stored under KEY_EDIT_MODE. The cover editor compares the stored value with
         * these, so each must stay distinct.
         */
        val EDIT_MODE_NORMAL = "EDIT_MODE_NORMAL"
        val EDIT_MODE_WALLPAPER = "EDIT_MODE_WALLPAPER"
        val EDIT_MODE_TEMPLATE = "EDIT_MODE_TEMPLATE"
    }
}
