/*
 * Declares the Retrofit endpoint that fetches mediation ADData for a product as an RxJava
 * Observable; every query value here must be non-null, unlike the ABTest userId.
 */
package ad

import com.fenlazo.ad.bean.ADData
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AdApi {
    /**
     * 获取广告数据
     *
     */
    @GET("/api/v1/mediation/{productId}")
    fun fetchAd(
        @Path("productId") productId: String,
        @Query("userId") userId: String,
        @Query("country") country: String,
        @Query("appVersion") appVersion: String,
        @Query("day") day: String
    ): Observable<ADData>
}
