/*
 * Handles full-screen events for one shown interstitial and reports them back through the manager
 * that owns it. Clicks and impressions are logged as analytics events tagged with the placement
 * the manager stored for the ad unit. Dismissal and show failure clear the cached ad and then run
 * the onDismiss callback the manager supplied, which schedules the next load.
 */
package com.fenlazo.ad.admob

import android.util.Log
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import logging.Logger

 class AdFullScreenCallback(
    private val owner: AdmobInterstitialManager,
    private val ad: InterstitialAd,
    private val onDismiss: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob Ad was clicked.")
        val extraData = owner.readPlacement(ad.adUnitId)
        AdEventLogger.logAdEvent(
            eventName = "adsdk_click",
            placementId = ad.adUnitId,
            unitId = ad.adUnitId,
            channel = "",
            placementName = extraData,
            format = "interstitial"
        )
    }

    override fun onAdDismissedFullScreenContent() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob Ad dismissed fullscreen content.")

        // The cached ad is cleared before the listener is told, so isAdAvailable reports false
        // until the next fill; the reward call always passes true and an empty map.
        owner.getAdsMap()[ad.adUnitId]?.let { bidderAd ->
            bidderAd.admobInterstitialAd = null
            val placementId = owner.readPlacement(ad.adUnitId)
            bidderAd.adListener?.reward(placementId, true, HashMap())
        }

        onDismiss()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Logger.log(Log.WARN, "SDK-AD", "Admob Ad failed to show fullscreen content. ${adError.message}")
        owner.getAdsMap()[ad.adUnitId]?.admobInterstitialAd = null
        // With the count at -1, scheduleRetry raises it to 0, so the reload after a failed show
        // waits 2^0 = 1 second.
        owner.getRetryMap()[ad.adUnitId] = -1
        onDismiss()
    }

    override fun onAdImpression() {
        val extraData = owner.readPlacement(ad.adUnitId)
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob onAdImpression")
        AdEventLogger.logAdEvent(
            eventName = "adsdk_displayed",
            placementId = ad.adUnitId,
            unitId = ad.adUnitId,
            channel = "",
            placementName = extraData,
            format = "interstitial"
        )
    }

    override fun onAdShowedFullScreenContent() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob onAdShowedFullScreenContent")
    }
}
