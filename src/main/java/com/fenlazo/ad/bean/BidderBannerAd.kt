/*
 * Banner holder for a MAX view, an AdMob view, or neither; release drops the listener and clears
 * the extras.
 */
package com.fenlazo.ad.bean

import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView

class BidderBannerAd(
    var maxBannerAd: MaxAdView? = null,
    var admobBannerView: AdView? = null
) : BidderAd() {
    fun release() {
        adListener = null
        extraData.clear()
    }
}
