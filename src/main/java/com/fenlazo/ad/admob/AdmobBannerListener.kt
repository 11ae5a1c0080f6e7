/*
 * Receives AdMob callbacks for one BidderBannerAd, and every callback writes a log line. A
 * successful load forwards extraData to the banner's own listener when one is set, and also logs a
 * filled event. A click logs a click event. Both analytics events use the view's ad unit id as
 * placement and unit, with an empty placement name.
 */
package com.fenlazo.ad.admob

import android.util.Log
import com.fenlazo.ad.bean.BidderBannerAd
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import logging.Logger

class AdmobBannerListener(private val bannerAd:BidderBannerAd, private val owner:AdmobBannerAd) : AdListener() {


    override fun onAdLoaded() {
        Logger.log(Log.VERBOSE, "SDK-AD", "admob banner onAdLoaded")

        // AdmobBannerAd sets adListener to null during loading, so this forward runs only if
        // something assigns a listener afterwards.
        bannerAd.adListener?.loadAd(bannerAd.extraData)


        AdEventLogger.logAdEvent(
            eventName = "adsdk_filled",
            placementId = bannerAd.admobBannerView?.adUnitId,
            unitId = bannerAd.admobBannerView?.adUnitId,
            placementName = "",
            format = "banner",
            channel = "banner"
        )
    }

    /**
     * Failures are only logged; no analytics event is sent and nothing is retried.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Logger.log(
            Log.VERBOSE,
            "SDK-AD",
            "admob banner onAdFailedToLoad,${loadAdError.message}   -----${loadAdError.responseInfo}"
        )
    }

    override fun onAdOpened() {
        Logger.log(Log.VERBOSE, "SDK-AD", "admob banner onAdOpened")
    }

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "SDK-AD", "admob banner onAdClicked")
        AdEventLogger.logAdEvent(
            eventName = "adsdk_click",
            placementId = bannerAd.admobBannerView?.adUnitId,
            unitId = bannerAd.admobBannerView?.adUnitId,
            placementName = "",
            format = "banner",
            channel = "banner"
        )
    }

    override fun onAdClosed() {
        Logger.log(Log.VERBOSE, "SDK-AD", "admob banner onAdClosed")
    }

    override fun onAdImpression() {
        Logger.log(Log.VERBOSE, "SDK-AD", "admob banner onAdImpression")
    }


}
