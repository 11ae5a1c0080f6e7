package com.cj.common.http

import com.fenlazo.net.RetrofitProvider
import config.BuildFlags

/**
 * The one CJApi of the app, on the SDK's Retrofit setup (shared OkHttp client, gson, rxjava3). Its
 * base URL is the test server when config.BuildFlags has one, else the production host.
 */
object CJApiFactory : RetrofitProvider() {

    /**
     * Cached together with the base URL it was built for.
     */
    private var api: CJApi? = null
    private var apiBaseUrl: String? = null

    @JvmStatic
    fun getApi(): CJApi {
        // Read on every call, since the system property can change between test runs.
        val baseUrl = BuildFlags.baseUrl("https://api.example/")
        // Built on first use, and again only when the base URL changed (a restarted test server).
        if (api == null || apiBaseUrl != baseUrl) {
            api = mRetrofitBuilder.baseUrl(baseUrl).build().create(CJApi::class.java)
            apiBaseUrl = baseUrl
        }
        // Non-null here: the branch above assigned it whenever it was null.
        return api!!
    }
}
