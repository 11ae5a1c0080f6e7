/*
 * Declares the Retrofit endpoint that fetches TestInfo for a product as an RxJava Observable;
 * Retrofit fills the path from pid and leaves out the userId query when it is null.
 */
package abtest

import com.fenlazo.abtest.bean.TestInfo
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AbTestApi {
    /**
     * 获取 ABTest 数据
     *
     */
    @GET("/api/v1/abtest/{product_id}")
    fun fetchTestInfo(
        @Path("product_id") pid: String,
        @Query("userId") userId: String?,
        @Query("country") country: String,
        @Query("appVersion") appVersion: String,
        @Query("day") day: String
    ): Observable<TestInfo>
}
