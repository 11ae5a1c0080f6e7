/*
 * Creates Retrofit implementations of API interfaces over the shared OkHttp client, with Gson
 * conversion and RxJava3 call adapters. Each interface must carry a @BaseUrl annotation naming its
 * server.
 */
package com.fenlazo.net

import com.fenlazo.net.widget.OkHttpClientProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class RetrofitProvider {

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BaseUrl(val value: String)

    var okHttpClient: OkHttpClient = OkHttpClientProvider.sharedClient

    private val mRetrofitBaseBuilder by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
    }

    /**
     * The client is captured on first access, so okHttpClient must be replaced before then; later
     * assignments have no effect.
     */
    val mRetrofitBuilder by lazy {
        mRetrofitBaseBuilder.client(okHttpClient)
    }

    fun <T> getApi(clazz: Class<T>): T {
        val baseUrl = clazz.getAnnotation(BaseUrl::class.java)?.value
        // An interface without @BaseUrl, or with an empty value, fails here with
        // IllegalArgumentException.
        require(!baseUrl.isNullOrEmpty()) { "@BaseUrl of ${clazz.simpleName} is empty" }
        return mRetrofitBuilder.baseUrl(baseUrl).build().create(clazz)
    }

}
