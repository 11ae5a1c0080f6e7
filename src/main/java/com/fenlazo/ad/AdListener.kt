package com.fenlazo.ad

interface AdListener {
    /**
     * @param placement 广告id 插屏/原生/激励 可以为空或者null 横幅开屏为广告id
     */
    fun loadAd(placement: String?)
    /**
     * The banner listener calls this with the ad's extra data once it loads.
     */
    fun loadAd(extraMap: HashMap<String, Any>?)
    fun reward(type: String?, success: Boolean, data: HashMap<String, Any>?)

    /**
     * The full-screen ad at this placement was closed.
     */
    fun close(position: String?)

}
