/*
 * Builds one OkHttpClient per controller, attaching a key and secret from app preferences through
 * BasicAuthInterceptor and setting its timeouts; callers reach it through two lazily created
 * companion instances.
 */
package com.braririo.network

import com.braririo.common.MyPreference
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class HttpClientController {
    private var okHttpClient: OkHttpClient

    init {
        // These values are read once, here, so a preference changed later does not reach a client
        // that is already built.
        val key = MyPreference.getAppPrefString("KEY_RZP_KEY")
        val secret = MyPreference.getAppPrefString("KEY_RZP_SECRET")
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(BasicAuthInterceptor(key, secret))
            .connectTimeout(20,TimeUnit.SECONDS)
            .readTimeout(5,TimeUnit.MINUTES)
            .writeTimeout(5,TimeUnit.MINUTES)
            .build()
    }

    val httpClient: OkHttpClient get() = okHttpClient

    companion object {

        /**
         * NONE mode does no locking, so the first access to either instance belongs on one thread.
         */
        val instance: HttpClientController by lazy(mode = LazyThreadSafetyMode.NONE) {
            HttpClientController()
        }
        val instanceTemp: HttpClientController by lazy(mode = LazyThreadSafetyMode.NONE) {
            HttpClientController()
        }
    }
}
