package com.braririo

import android.app.Application
import android.content.Context
import com.renlatia.R
import java.io.File

/**
 * The application: a handle on itself for code without a Context, and the backend's addresses, which come from
 * the settings in res/values/settings.xml.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: MyApplication

        @JvmStatic
        fun instance(): Context = app

        @JvmStatic
        fun getDomain(): String = app.getString(R.string.domain)

        @JvmStatic
        fun getDomainCommon(): String = app.getString(R.string.domain_common)

        @JvmStatic
        fun getDomainCommonHappyGift(): String = app.getString(R.string.domain_common_happy_gift)

        /** The folder the print fonts are downloaded to and read from. */
        @JvmStatic
        fun getFontPath(context: Context): String = File(context.filesDir, "fonts").apply { mkdirs() }.absolutePath
    }
}
