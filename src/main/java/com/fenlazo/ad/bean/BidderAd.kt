/*
 * Base holder for a bidder ad, with an optional listener, a lazily created extra-data map and a
 * reward flag.
 */
package com.fenlazo.ad.bean

import com.fenlazo.ad.AdListener

open class BidderAd {
    var adListener: AdListener? = null
    val extraData by lazy { HashMap<String, Any>() }
    var userEarnedReward = false

    init {
        if (extraData.isNotEmpty()) {
            extraData.putAll(extraData)
        }
    }
}
