/*
 * Creates the AdApi Retrofit service from the inherited builder on the first read of adApi and
 * caches it in api; the getter sets api before returning it, so the non-null assertion holds.
 */
package ad

import com.fenlazo.net.RetrofitProvider
import config.BuildFlags

class AdClient: RetrofitProvider(){
    private var api: AdApi? = null

    /**
     * 广告接口，首次访问时创建
     */
    val adApi: AdApi
        get() {
            if (api == null) {
                val retrofit = mRetrofitBuilder
                    .baseUrl(BuildFlags.baseUrl("https://api.example/"))
                    .build()
                api = retrofit.create(AdApi::class.java)
            }
            return api!!
        }
}
