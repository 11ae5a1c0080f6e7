/*
 * Wraps a Retrofit Service that posts a push-token body and returns the raw response body;
 * getInstance hands out one lazily created ApiClient.
 */
package network

import com.fenlazo.net.RetrofitProvider
import config.BuildFlags
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SDK's client for the push-token upload.
 */
class ApiClient : RetrofitProvider() {
    interface Service {
        @POST("/api/v1/fcm/token")
        fun uploadFcmToken(@Body body: RequestBody): Observable<ResponseBody>
    }

    /**
     * Created on first read and then kept, so the test server property must be set before that
     * read.
     */
    val service: Service? by lazy {
        mRetrofitBuilder.baseUrl(BuildFlags.baseUrl("https://api.example/")).build().create(Service::class.java)
    }

    companion object {
        private val client by lazy { ApiClient() }

        @JvmStatic
        fun getInstance(): ApiClient? = client
    }
}
