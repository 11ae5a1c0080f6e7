package abtest2

import com.fenlazo.net.RetrofitProvider

class AbTestClient: RetrofitProvider(){
    private var api: AbTestApi? = null

    /**
     * ABTest 接口，首次访问时创建
     */
    val api2: AbTestApi?
        get() {
            // Built on first access and reused for later calls.
            if (api == null) {
                val retrofit = getMRetrofitBuilder()
                    .baseUrl("https://api.example/")
                    .build()
                api = retrofit.create(AbTestApi::class.java)
            }
            return api
        }
}
