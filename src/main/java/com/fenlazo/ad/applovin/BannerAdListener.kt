/*
 * Receives MAX banner events for one ApplovinBannerAd and records them with AdEventLogger under
 * the placement given at construction. Only a successful load reaches the banner's AdListener.
 * Load failures go to the log only, and expand, collapse and hide events are ignored.
 */
package com.fenlazo.ad.applovin

import android.annotation.SuppressLint
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.fenlazo.ad.utils.AdEventLogger
import logging.Logger

class BannerAdListener(private val banner: ApplovinBannerAd,private val placement: String) : MaxAdViewAdListener {
    override fun onAdExpanded(ad: MaxAd) {

    }

    override fun onAdCollapsed(ad: MaxAd) {

    }

    override fun onAdLoaded(ad: MaxAd) {

        Logger.log(Log.VERBOSE, "SDK-AD", "loaded ${ad.networkName}  ad.networkPlacement=${ad.networkPlacement} ${ad.getDspName()}")
        // Passes the ad's own placement to the listener, while the logged events use the
        // constructor's placement; the two values can differ.
        banner.callback?.loadAd(ad.placement)
        // The filled, displayed and clicked events carry revenue, while the display-failure event
        // carries the error text instead.
        AdEventLogger.logAdEvent("adsdk_filled",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "banner",
            ad.revenue)

    }

    @SuppressLint("Range")
    override fun onAdDisplayed(ad: MaxAd) {
        AdEventLogger.logAdEvent("adsdk_displayed",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "banner",
            ad.revenue)

    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
        Logger.log(Log.VERBOSE, "SDK-AD", "onAdClicked}")

        AdEventLogger.logAdEvent("adsdk_click",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "banner",
            ad.revenue)
    }

    /**
     * Nothing is reported to AdEventLogger or the AdListener here, so callers see no failure
     * signal.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger.log(Log.VERBOSE, "SDK-AD", "error = $error")
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AdEventLogger.logAdEvent("adsdk_displayed_failure",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "banner",
            displayFailedReason = error.toString())
    }


}
