/*
 * OkHttp interceptor that copies each request, adds the configured headers and a JSON
 * Content-Type, and optionally appends query parameters. Any exception during this work or during
 * the rest of the chain is turned into a synthetic 666 response instead of being thrown.
 */
package com.fenlazo.net.widget

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class HeaderInterceptor(private var headers: HashMap<String?, String?>?) : Interceptor {
    /**
     * extra query parameters appended to the url
     */
    private var queryParams: HashMap<String?, String?>? = null
    override fun intercept(chain: Interceptor.Chain): Response {
        // add the header  for each request
        val original = chain.request()
        // intercept mistake 666
        try {
            val builder: Request.Builder = original.newBuilder()
            //add the header
            if (headers != null && !headers!!.isEmpty()) {
                for ((key, value) in headers!!) {
                    // addHeader appends rather than replaces, and a null key or value throws here,
                    // which the catch below turns into a 666 response.
                    builder.addHeader(key!!, value!!)
                }
            }
            // This is added after the custom headers, so a custom Content-Type entry would be sent
            // alongside it rather than replaced.
            builder.addHeader("Content-Type", "application/json;charset=UTF-8")
            if (queryParams != null && !queryParams!!.isEmpty()) {
                val urlBuilder: HttpUrl.Builder = original.url.newBuilder()
                //add the param
                if (queryParams != null) {
                    for ((key, value) in queryParams!!) {
                        urlBuilder.addQueryParameter(key!!, value)
                    }
                }
                builder.url(urlBuilder.build())
            }
            // Failures from chain.proceed, such as timeouts, are also caught below, so callers
            // receive code 666 instead of an exception.
            return chain.proceed(builder.build()).newBuilder().build()
        } catch (e: Exception) {
            // The synthetic response keeps the original request, carries the failing URL in its
            // message, and has an empty JSON object body with no media type.
            return Response.Builder()
                .request(original)
                .protocol(Protocol.HTTP_1_1)
                .code(666)
                .message("RequestInterceptor-SetHeaders-error -url --" + chain.request().url)
                .body("{}".toResponseBody(null))
                .build()
        }
    }
}
