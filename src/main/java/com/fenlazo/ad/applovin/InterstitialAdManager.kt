/*
 * Creates, loads and shows AppLovin MAX interstitials keyed by ad unit id, with an Amazon bid
 * fetched before the first MAX load while Amazon is enabled. requestAd waits for SDK
 * initialization, builds the MAX ad with revenue and lifecycle listeners, and registers it in the
 * wrapper and retry maps. It then hands the ad to requestAmazon, whose callback or fallback calls
 * reloadAd. InterstitialAdListener calls back into scheduleRetry and reloadAd, so every unit
 * shares the two maps and the amazonEnabled flag of one manager. Callers then use isAdReady or
 * showInterstitial with the same ad unit id.
 */
package com.fenlazo.ad.applovin

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.ads.MaxInterstitialAd
import com.fenlazo.AppHolder
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.bean.BidderInterstitialAd
import com.fenlazo.ad.utils.AdEventLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import logging.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialAdManager {
    /**
     * Created on first access. It holds one wrapper per ad unit id, added by requestAd and never
     * removed in this class.
     */
    private val bidderAds = lazy(AdMapInitializer)

    internal fun getBidderAds(): HashMap<String, BidderInterstitialAd> {
        return bidderAds.value
    }

    /**
     * Failure count per ad unit id, used as the exponent of scheduleRetry's backoff. It is set to
     * 0 on creation and reset on each successful load.
     */
    internal val retryCounts by lazy(RetryCountMapInitializer)

    fun requestAd(
        activity: WeakReference<Context>,
        interstitialId: String,
        adListener: AdListener?
    ) {
        // Until the AppLovin SDK reports initialized, this re-calls itself every second on the main
        // thread through Flowable.timer with the same arguments, with no limit on attempts.
        if (!AppLovinManager.provider.get().isInitialized()) {
            Flowable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { timer ->
                requestAd(activity, interstitialId, adListener)
            }
            return
        }
        // A unit is created only once. Repeated requests, including ones made while a load or
        // retry is pending, return here without reloading.
        if (getBidderAds().containsKey(interstitialId)) {
            return
        }
        Logger.log(Log.VERBOSE, "SDK-AD", "开始创建插屏广告 ")
        MaxInterstitialAd(interstitialId, AppLovinManager.provider.get().getSdk(), activity.get()).apply {
            if (containerAdUnitId == interstitialId) {
                this.setExtraParameter("container_view_ads", "true")
            }
            // Applies the same prefix removal as stripPrefix to the placement reported with
            // revenue.
            setRevenueListener {
                val rawPlacement = it.placement ?: ""
                val placement = when {
                    rawPlacement.startsWith("rewarded_2_interstitial_") -> rawPlacement.replace(
                        "rewarded_2_interstitial_",
                        ""
                    )

                    else -> rawPlacement
                }
                AdEventLogger.logAdEvent(
                    "adsdk_revenue",
                    it.adUnitId,
                    it.networkPlacement,
                    it.networkName,
                    placement,
                    "interstitial",
                    it.revenue
                )
                AdEventLogger.logAppLovinImpression(it)
            }
            setListener(InterstitialAdListener(this, this@InterstitialAdManager))
            // The counter and wrapper are stored before Amazon is asked, so callbacks that reach
            // scheduleRetry or onAdHidden can find this unit.
            retryCounts[interstitialId] = 0
            getBidderAds()[interstitialId] =
                BidderInterstitialAd(maxInterstitialAd = this).apply {
                    this.adListener = adListener
                }
            requestAmazon(interstitialId, this)
        }
    }

    /**
     * Starts true and is set false by the first Amazon callback of any unit. Nothing here sets it
     * back, so units created afterwards skip Amazon and load straight away.
     */
    private var amazonEnabled = true
    private fun requestAmazon(interstitialId: String, interstitialAd: MaxInterstitialAd?) {
        if (!amazonEnabled) {
            reloadAd(interstitialAd)
            return
        }
        val amazonAdLoader = DTBAdRequest()
        val context = AppHolder.application()
        // Requests a 320 by 480 video slot whose id is read from the manifest meta-data key
        // AmazonInterstitialVideoSlotId, with an empty string passed when the key is absent.
        amazonAdLoader.setSizes(
            DTBAdSize.DTBVideo(
                320,
                480,
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData?.getString("AmazonInterstitialVideoSlotId") ?: ""
            )
        )
        amazonAdLoader.loadAd(AmazonInterstitialCallback(interstitialAd, this@InterstitialAdManager))
    }

    internal fun disableAmazon() {
        amazonEnabled = false
    }

    /**
     * Each call starts a MAX load and logs a request event with blank network and placement
     * fields. A null ad still logs, with a null ad unit id.
     */
    internal fun reloadAd(interstitialAd: MaxInterstitialAd?) {
        interstitialAd?.loadAd()
        AdEventLogger.logAdEvent(
            "adsdk_request",
            interstitialAd?.adUnitId,
            "",
            "",
            "",
            "interstitial"
        )
    }

    /**
     * Worked delays: attempt 1 waits 2 s, attempt 2 waits 4 s, attempt 3 waits 8 s, and attempt 6
     * and every later one waits 64 s, because the exponent stops at 6.
     */
    internal fun scheduleRetry(adUnitId: String?) {
        if (adUnitId.isNullOrBlank()) return

        // Ids never registered by requestAd are ignored, and their counter is not touched.
        val bidderAd: BidderInterstitialAd = getBidderAds()[adUnitId] ?: return
        val retryAttempt = if (retryCounts.containsKey(adUnitId)) retryCounts[adUnitId] ?: 0 else 0
        val newRetryAttempt = retryAttempt + 1
        retryCounts[adUnitId] = newRetryAttempt

        // Exponential backoff, capped at 64 seconds
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, newRetryAttempt.toDouble())).toLong())
        // No handle to the posted reload is kept, so each failure adds its own delayed reload on
        // the main thread.
        Handler(Looper.getMainLooper()).postDelayed(
            { reloadAd(bidderAd.maxInterstitialAd) },
            delayMillis
        )
    }

    /**
     * replace removes every occurrence, not only the leading one; for example,
     * rewarded_2_interstitial_home becomes home.
     */
    internal fun stripPrefix(placement: String): String {
        return if (placement.startsWith("rewarded_2_interstitial_")) {
            placement.replace("rewarded_2_interstitial_", "")
        } else {
            placement
        }
    }

    private var containerAdUnitId = ""
    fun showInterstitial(
        adUnitId: String,
        scene: String,
        isNotify: Boolean,
        adListener: AdListener?
    ):Boolean {
        if (isAdReady(adUnitId, scene, isNotify)) {
            // A null adListener keeps the listener stored by requestAd or by an earlier show.
            if (adListener != null) {
                getBidderAds()[adUnitId]?.adListener = adListener
            }
            if (containerAdUnitId == adUnitId) {
                getBidderAds()[adUnitId]?.maxInterstitialAd?.showAd(
                    scene,
                    null as ViewGroup?,
                    null as Lifecycle?
                )
            } else {
                getBidderAds()[adUnitId]?.maxInterstitialAd?.showAd(scene)
            }
            // True means the ad was ready and showAd was called, not that it displayed. Display
            // failures arrive later through onAdDisplayFailed.
            return true
        }
        return false
    }

    /**
     * With isNotify true, an "adsdk_show" event is logged on every call, whether or not an ad is
     * ready.
     */
    fun isAdReady(adUnitId: String, scene: String, isNotify: Boolean): Boolean {
        if (isNotify) {
            AdEventLogger.logAdEvent(
                "adsdk_show",
                adUnitId,
                "",
                "",
                scene,
                "interstitial",
                0.0
            )
        }
        // The !! holds because containsKey was checked first and the map's values are non-null
        // types. An unregistered id returns false.
        return getBidderAds().containsKey(adUnitId) && getBidderAds()[adUnitId]!!.maxInterstitialAd?.isReady ?: false
    }

    companion object {
        private var current: InterstitialAdManager? = null

        @Synchronized
        fun getInstance(): InterstitialAdManager {
            if (current == null) {
                current = InterstitialAdManager()
            }
            return current!!
        }
    }
}
