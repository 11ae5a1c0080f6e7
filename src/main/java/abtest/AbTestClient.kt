/*
 * Builds the AbTestApi Retrofit service from the inherited builder on the first read of abTestApi
 * and stores it in api, so later reads reuse that instance.
 */
package abtest

import com.fenlazo.net.RetrofitProvider
import config.BuildFlags

class AbTestClient: RetrofitProvider(){
    private var api: AbTestApi? = null

    /**
     * ABTest 接口，首次访问时创建
     */
    val abTestApi: AbTestApi?
        get() {
            if (api == null) {
                val retrofit = mRetrofitBuilder
                    .baseUrl(BuildFlags.baseUrl("https://api.example/"))
                    .build()
                api = retrofit.create(AbTestApi::class.java)
            }
            return api
        }
}
