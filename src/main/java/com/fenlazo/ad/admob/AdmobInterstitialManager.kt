/*
 * Keeps one loaded AdMob interstitial per ad unit and drives its load, show and reload cycle.
 * loadAd requests an ad, and on fill stores it in adsCache inside a BidderInterstitialAd wrapper
 * that also holds the listener and extra data. showAd attaches an AdFullScreenCallback and shows
 * the ad; that callback's dismissal or failure runs scheduleRetry, which reloads after a backoff
 * counted per ad unit in retryCounts. Load failures also go through scheduleRetry. The callback
 * reads and writes both maps through getAdsMap and getRetryMap, so the two classes share this
 * state.
 */
package com.fenlazo.ad.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.bean.BidderInterstitialAd
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import logging.Logger

class AdmobInterstitialManager {


    /**
     * Keyed by ad unit id. An entry stays after its ad is shown or fails, and only
     * admobInterstitialAd is set to null, so its listener and extra data carry over to the next
     * load.
     */
    private val adsCache: HashMap<String, BidderInterstitialAd> by lazy { HashMap() }
    /**
     * Counts consecutive reload attempts per ad unit and serves as the backoff exponent; it is
     * zeroed on each fill and set to -1 after a failed show.
     */
    private val retryCounts: HashMap<String, Int> by lazy { HashMap() }


    fun isAdAvailable(
        adUnitId: String,
        placementId: String?,
        emitEvent: Boolean,
    ): Boolean {
        // The show event is logged before the check, so it is recorded even when no ad is ready.
        if (emitEvent) {
            AdEventLogger.logAdEvent(
                eventName = "adsdk_show",
                placementId = adUnitId,
                unitId = adUnitId,
                channel = "",
                placementName = placementId,
                format = "interstitial",
                revenue = 0.0
            )
        }
        return adsCache.containsKey(adUnitId) && adsCache[adUnitId]!!.admobInterstitialAd != null
    }


    fun loadAd(
        context: Context,
        mediaId: String,
        listener: AdListener?,
        params: HashMap<String, Any>?,
    ) {
        // Only the first request for an ad unit sets its count to zero; later calls, retries
        // included, keep the count that scheduleRetry has raised.
        if (!retryCounts.containsKey(mediaId)) {
            retryCounts[mediaId] = 0
        }

        val adRequest = AdRequest.Builder().build()
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob request")

        InterstitialAd.load(
            context,
            mediaId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val errorMessage = adError.toString()
                    Logger.log(Log.VERBOSE, "SDK-AD", "Admob onAdFailedToLoad $errorMessage")
                    // Only the ad is cleared and the wrapper is kept, so isAdAvailable returns
                    // false while the reload waits.
                    if (adsCache[mediaId] != null) {
                        adsCache[mediaId]?.admobInterstitialAd = null
                    }
                    scheduleRetry(context, listener, this@AdmobInterstitialManager, mediaId, params)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Logger.log(Log.VERBOSE, "SDK-AD", "Admob Ad was loaded.")
                    // A fill ends the backoff, so the reload after the next show waits two seconds again.
                    retryCounts[mediaId] = 0
                    // A wrapper is built only on the first fill for this unit. On later fills the
                    // existing listener and extra data stay, and the listener and params passed to
                    // this call go unused.
                    if (adsCache[mediaId] == null) {
                        val ad = BidderInterstitialAd()
                        ad.adListener = listener
                        if (params != null) {
                            ad.extraData.putAll(params)
                        }
                        adsCache[mediaId] = ad
                    }
                    adsCache[mediaId]?.admobInterstitialAd = interstitialAd
                    // Revenue arrives in micros and is divided by 1,000,000, so 25,000 micros is
                    // logged as 0.025; the channel is the mediation adapter class name.
                    adsCache[mediaId]?.admobInterstitialAd?.setOnPaidEventListener { adValue ->
                        AdEventLogger.logAdEvent(
                            eventName = "adsdk_paid",
                            placementId = interstitialAd.adUnitId,
                            unitId = interstitialAd.adUnitId,
                            channel = interstitialAd.responseInfo.mediationAdapterClassName ?: "",
                            placementName = readPlacement(interstitialAd.adUnitId),
                            format = "interstitial",
                            revenue = adValue?.valueMicros?.div(1_000_000.0) ?: 0.0
                        )

                    }
                    AdEventLogger.logAdEvent(
                        eventName = "adsdk_filled",
                        placementId = interstitialAd.adUnitId,
                        unitId = interstitialAd.adUnitId,
                        channel = "",
                        placementName = readPlacement(interstitialAd.adUnitId),
                        format = "interstitial"
                    )

                }
            }
        )
        // InterstitialAd.load returns before its callback runs, so the request event is logged
        // when loading starts, not when it ends.
        AdEventLogger.logAdEvent(
            eventName = "adsdk_request",
            placementId = mediaId,
            unitId = mediaId,
            placementName = readPlacement(mediaId),
            channel = "",
            format = "interstitial"
        )
    }

    fun showAd(
        activity: Activity,
        adUnitId: String,
        placementId: String,
        emitEvent: Boolean,
        listener: AdListener?,
    ): Boolean {
        val extraData = HashMap<String, Any>()
        // For example, "rewarded_2_interstitial_home" is stored as "home", while isAdAvailable
        // still gets the unstripped placementId.
        extraData["placement"] = stripRewardedPrefix(placementId)
        if (isAdAvailable(adUnitId, placementId, emitEvent)) {
            adsCache[adUnitId]?.let { ad: BidderInterstitialAd ->
                ad.extraData.putAll(extraData)
                // A null listener keeps the one already in the wrapper.
                if (listener != null) {
                    ad.adListener = listener
                }

                val admobAd = ad.admobInterstitialAd!!
                // The reload reuses the wrapper's current listener and extra data, so the
                // placement set above goes into the next load's params.
                val onDismiss: () -> Unit = {
                    scheduleRetry(
                        activity,
                        ad.adListener,
                        this@AdmobInterstitialManager,
                        adUnitId,
                        ad.extraData
                    )
                }


                // A new callback is set before every show, so dismissal and failure for this ad
                // come back to this manager.
                admobAd.fullScreenContentCallback = AdFullScreenCallback(
                    owner = this,
                    ad = admobAd,
                    onDismiss = onDismiss
                )

                ad.admobInterstitialAd?.show(activity)
            }
            // True means an ad was available and show was requested; it does not say the ad was
            // displayed.
            return true
        }
        return false
    }


    companion object {

        private var instance: AdmobInterstitialManager? = null

        @Synchronized
        fun getInstance(): AdmobInterstitialManager {
            if (instance == null) {
                instance = AdmobInterstitialManager()
            }
            return instance!!
        }

    }

    internal fun getAdsMap() = adsCache
    internal fun getRetryMap() = retryCounts



    private fun scheduleRetry(
        activity: Context,
        listener: AdListener?,
        manager: AdmobInterstitialManager,
        adUnitId: String,
        extraData: HashMap<String, Any>?,
    ) {
        // A blank ad unit id schedules nothing and leaves its count unchanged.
        if (adUnitId.isBlank()) return

        // Example: a count of 0 becomes 1 and waits 2 s, a count of 3 becomes 4 and waits 16 s,
        // and from a new count of 6 onward every wait is 64 s.
        val retryCount = manager.getRetryMap()[adUnitId] ?: 0
        val newRetryCount = retryCount + 1
        manager.getRetryMap()[adUnitId] = newRetryCount

        // Exponential backoff in seconds, capped at 2^6.
        val delayMillis = TimeUnit.SECONDS
            .toMillis(2.0.pow(minOf(6, newRetryCount)).toLong())


        // Posting to the main looper runs the reload on the main thread, whichever thread called
        // this.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // Each reload that fails schedules another one, so retries keep going until a load
                // succeeds, which resets the count to zero.
                manager.loadAd(activity, adUnitId, listener, extraData)
            },
            delayMillis
        )
    }

    /**
     * Returns the stored "placement" value, or an empty string when the unit has no wrapper or no
     * such key; the cast needs that value to be a String.
     */
    internal fun readPlacement(adUnitId: String): String =
        if (adsCache[adUnitId]?.extraData?.containsKey("placement") == true) {
            adsCache[adUnitId]?.extraData?.get("placement") as String
        } else {
            ""
        }

    /**
     * replace removes every occurrence of the prefix text, not only the leading one.
     */
    fun stripRewardedPrefix(oldPlacement: String): String =
        if (oldPlacement.startsWith("rewarded_2_interstitial_")) {
            oldPlacement.replace("rewarded_2_interstitial_", "")
        } else {
            oldPlacement
        }


}
