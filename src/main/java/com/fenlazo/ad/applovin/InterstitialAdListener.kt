/*
 * Reacts to MAX interstitial lifecycle events for one ad unit, turning them into analytics events
 * and into calls back to the shared InterstitialAdManager. Load failures and display failures go
 * to the manager's backoff retry, and a successful load clears that unit's retry counter. Closing
 * an ad notifies the stored AdListener and immediately starts the next load, so a new ad is
 * requested as soon as one is dismissed.
 */
package com.fenlazo.ad.applovin

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.fenlazo.ad.utils.AdEventLogger
import logging.Logger

class InterstitialAdListener(
    val interstitialAd: MaxInterstitialAd?,
    val manager: InterstitialAdManager
) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        Logger.log(Log.VERBOSE, "SDK-AD", " Interstitial onAdLoaded")
        AdEventLogger.logAdEvent(
            "adsdk_filled",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            ad.placement,
            "interstitial",
            0.0
        )
        // Only units registered by requestAd have a counter. Resetting it makes the next failure
        // wait 2 seconds again instead of continuing the longer backoff.
        if (!ad.adUnitId.isNullOrBlank() && manager.retryCounts.containsKey(ad.adUnitId)) {
            manager.retryCounts[ad.adUnitId] = 0
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        val placement = manager.stripPrefix(ad.placement ?: "")
        AdEventLogger.logAdEvent(
            "adsdk_displayed",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "interstitial",
            ad.revenue
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        // The listener is looked up at hide time, so one swapped in by showInterstitial receives
        // this callback.
        val bidderAd = manager.getBidderAds()[ad.adUnitId]
        bidderAd?.adListener?.reward(
            ad.placement ?: "",
            true,
            HashMap<String, Any>()
        )
        // Reloads the instance this listener was built with, not one looked up from ad.adUnitId.
        manager.reloadAd(interstitialAd)
    }

    override fun onAdClicked(ad: MaxAd) {
        val placement = manager.stripPrefix(ad.placement ?: "")
        AdEventLogger.logAdEvent(
            "adsdk_click",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "interstitial"
        )
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger.log(Log.VERBOSE, "SDK-AD", " Interstitial onAdLoadFailed  ${error}")
        manager.scheduleRetry(adUnitId)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // A display failure is handled like a load failure: the unit's retry counter rises and a
        // reload is posted after the backoff delay.
        manager.scheduleRetry(ad.adUnitId)
        val placement = manager.stripPrefix(ad.placement ?: "")
        AdEventLogger.logAdEvent(
            "adsdk_displayed_failure",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "interstitial",
            displayFailedReason = error.toString()
        )
    }

}
