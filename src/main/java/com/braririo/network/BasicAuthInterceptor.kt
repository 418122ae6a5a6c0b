package com.braririo.network

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds "Authorization: Basic base64(key:secret)" to every request. A null key or secret is sent
 * as an empty string, so a fresh install (no keys stored yet) still sends the header.
 */
class BasicAuthInterceptor(key: String?, secret: String?) : Interceptor {
    private val credentials: String = Credentials.basic(key ?: "", secret ?: "")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", credentials)
            .build()
        return chain.proceed(request)
    }
}
