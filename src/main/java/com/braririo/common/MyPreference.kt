/*
 * Keeps the app's key-value settings in one private SharedPreferences file, reached only through
 * static companion functions. Each read and write looks the file up through
 * MyApplication.instance(), so the application object must exist before any call. Strings and
 * booleans share the same file, so a key must be read with the same type it was written with.
 * Writes use apply, which updates memory at once and saves to disk in the background, while
 * clearAll uses commit and waits for the erase to reach disk.
 */
package com.braririo.common

import android.content.Context
import android.content.SharedPreferences
import com.braririo.MyApplication

class MyPreference {
    companion object {
        private const val PREFS_NAME = "casecover"
        /**
         * Called on every access rather than cached in a field; Android returns the same
         * SharedPreferences object for the same name within a process, so repeated lookups all see
         * the same data.
         */
        private fun get(): SharedPreferences {
            return MyApplication.instance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }

        /**
         * Each key constant's value is the same text as its name, except KEY_ContactWhatsApp, so
         * the constants are the only shared agreement between the writer and the reader of an
         * entry.
         */
        const val USER_DATA = "USER_DATA"
        const val KEY_LAST_MODEL_FETCH_VERSION = "KEY_LAST_MODEL_FETCH_VERSION"
        const val KEY_SELECTED_COMAPNY_NAME = "KEY_SELECTED_COMAPNY_NAME"
        const val KEY_NUMBER = "KEY_NUMBER"
        const val KEY_NAME = "KEY_NAME"
        const val KEY_STREET = "KEY_STREET"
        const val KEY_LANDMARK = "KEY_LANDMARK"
        const val KEY_HOUSE = "KEY_HOUSE"
        const val KEY_DISTRICT = "KEY_DISTRICT"
        const val KEY_STATE = "KEY_STATE"
        const val KEY_PINCODE = "KEY_PINCODE"
        const val KEY_TSHIRT_NORMAL_PRICE = "KEY_TSHIRT_NORMAL_PRICE"
        const val KEY_TSHIRT_COLLAR_PRICE = "KEY_TSHIRT_COLLAR_PRICE"
        const val KEY_TSHIRT_BLACK_COUNT = "KEY_TSHIRT_BLACK_COUNT"
        const val KEY_TSHIRT_EDITOR_POJO = "KEY_TSHIRT_EDITOR_POJO"
        const val KEY_TSHIRT_GUIDE = "KEY_TSHIRT_GUIDE"
        const val KEY_TSHIRT_CAT_LABEL = "KEY_TSHIRT_CAT_LABEL"
        const val KEY_TSHIRT_WHITE_LIST = "KEY_TSHIRT_WHITE_LIST"
        const val KEY_TSHIRT_SIZE = "KEY_TSHIRT_SIZE"
        const val KEY_SELECTED_COMAPNY_MODEL = "KEY_SELECTED_COMAPNY_MODEL"
        const val KEY_ALL_MODEL_MASTER = "KEY_ALL_MODEL_MASTER"
        const val KEY_TRACKING_MASTER = "KEY_TRACKING_MASTER"
        const val KEY_MY_MODEL_NAME = "KEY_MY_MODEL_NAME"
        const val KEY_CART_ITEMS = "KEY_CART_ITEMS"
        const val KEY_MY_COMPANY_NAME = "KEY_MY_COMPANY_NAME"
        const val KEY_ADDRESS_NAME = "KEY_ADDRESS_NAME"
        const val KEY_ADDRESS_NUMBER = "KEY_ADDRESS_NUMBER"
        const val KEY_CITY = "KEY_CITY"
        const val KEY_TRACK = "KEY_TRACK"
        const val KEY_PAYTM_CHECKSUM = "KEY_PAYTM_CHECKSUM"
        const val KEY_PAYTM_MID = "KEY_PAYTM_MID"
        const val KEY_ORDER_SUCCESS_RATE_PENDING = "KEY_ORDER_SUCCESS_RATE_PENDING"
        const val KEY_DELIVERY_CHARGE = "KEY_DELIVERY_CHARGE"
        const val KEY_RATING_DIALOG = "KEY_RATING_DIALOG"
        const val KEY_LATEST_TEMPLATE_VERSION = "KEY_LATEST_TEMPLATE_VERSION"
        const val KEY_CURRENT_TEMPLATE_VERSION = "KEY_CURRENT_TEMPLATE_VERSION"
        const val KEY_ContactEmail = "KEY_ContactEmail"
        const val KEY_ContactPhone = "KEY_ContactPhone"
        /**
         * The stored key ends in "Whatsapp" with a lower-case a, so code that reads this entry by
         * a literal string must use the value, not the constant's name.
         */
        const val KEY_ContactWhatsApp = "KEY_ContactWhatsapp"
        const val KEY_RZP_KEY = "KEY_RZP_KEY"
        const val KEY_RZP_SECRET = "KEY_RZP_SECRET"
        const val KEY_BANNER_IMAGES = "KEY_BANNER_IMAGES"
        const val KEY_EDIT_MODE = "KEY_EDIT_MODE"
        const val KEY_FB_URL = "KEY_FB_URL"
        const val KEY_INSTA_URL = "KEY_INSTA_URL"
        const val KEY_ALL_TEMPLATE = "KEY_ALL_TEMPLATE"
        const val KEY_COMMON_EDITOR_POJO = "KEY_COMMON_EDITOR_POJO"
        const val KEY_COD_AVAILABLE = "KEY_COD_AVAILABLE"
        const val KEY_COD_CHARGES = "KEY_COD_CHARGES"
        const val KEY_COMPRESSED_FILE_PATH = "KEY_COMPRESSED_FILE_PATH"
        const val KEY_DISPLAYED_COMMENTS = "KEY_DISPLAYED_COMMENTS"
        const val KEY_LAST_SELCTED_ADDRESS_POSITION = "KEY_LAST_SELCTED_ADDRESS_POSITION"
        const val KEY_WALLPAPER_URL = "KEY_WALLPAPER_URL"
        const val KEY_WALLPAPER_COUNT = "KEY_WALLPAPER_COUNT"
        const val KEY_HOME_BUTTON = "KEY_HOME_BUTTON"
        const val KEY_SELECTED_TEMPLATE = "KEY_SELECTED_TEMPLATE"
        const val KEY_SELECTED_LANGUAGE = "KEY_SELECTED_LANGUAGE"
        const val KEY_HELP_IMAGE = "KEY_HELP_IMAGE"
        const val KEY_IS_POP_SOCKET_ADDED = "KEY_IS_POP_SOCKET_ADDED"
        const val KEY_IS_POP_SOCKET_SHARED = "KEY_IS_POP_SOCKET_SHARED"
        const val IS_LOGGED_IN = "IS_LOGGED_IN"

        /**
         * A null value removes the key, because putString with null acts as remove, so a later
         * getAppPrefString returns its default.
         */
        fun writeSharedPreferences(key: String?, value: String?) {
            val prefEditor = get().edit();
            prefEditor.putString(key, value);
            prefEditor.apply();
        }

        /**
         * A key written here must be read only with getAppPrefBool; getAppPrefString on it throws
         * ClassCastException.
         */
        fun writeSharedPreferencesBool(key: String, value: Boolean) {
            get().edit().putBoolean(key, value).apply()
        }

        /**
         * A missing key returns the default, which is "" unless the caller passes another. Reading a
         * key that was stored as a boolean throws ClassCastException.
         */
        fun getAppPrefString(key: String, defaultValue: String = ""): String {
            // The platform type from getString is returned as non-null; this holds because the
            // default is non-null and a null put removes the key instead of storing null.
            return get().getString(key, defaultValue)
        }

        /**
         * The caller must supply the default, because there is no fallback here. A key stored as a
         * string throws ClassCastException.
         */
        fun getAppPrefBool(key: String, defaultValue: Boolean): Boolean{
            return get().getBoolean(key, defaultValue)
        }

        /**
         * Removes every key in the file, including IS_LOGGED_IN and USER_DATA. The result of
         * commit is ignored, so a failed write goes unnoticed.
         */
        fun clearAll() {
            get().edit().clear().commit()
        }

    }
}
