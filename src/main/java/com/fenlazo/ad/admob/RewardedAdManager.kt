/*
 * Loads, stores and shows AdMob rewarded ads, keyed by ad unit id, through one lazily created
 * shared instance. load starts a request whose callback stores the loaded ad in rewardAds; on
 * failure it clears the stored ad and schedules a reload with a growing delay. show copies the
 * placement into the entry, installs a RewardFullScreenCallback, resets the earned-reward flag and
 * then plays the ad. The companion's internal accessors let both callbacks reach the private maps
 * and the placement lookup.
 */
package com.fenlazo.ad.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.bean.BidderRewardAd
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import logging.Logger
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedAdManager {
    companion object {
        private var INSTANCE: RewardedAdManager? = null

        val instance: RewardedAdManager
            @Synchronized
            get() {
                if (INSTANCE == null) {
                    INSTANCE = RewardedAdManager()
                }
                return INSTANCE!!
            }

        internal fun rewardAdsOf(manager: RewardedAdManager) = manager.rewardAds
        internal fun retryCountsOf(manager: RewardedAdManager) = manager.retryCounts

        // Reloads the ad after an exponential backoff of 2^n seconds, capped at n = 6.
        private fun scheduleRetry(context: Context, listener: AdListener?, manager: RewardedAdManager, adUnitId: String) {
            // A blank id is never retried, and its count stays unchanged.
            if (!adUnitId.isBlank()) {
                val retryCount = retryCountsOf(manager)
                // A missing key counts as 0. After load sets 0, the first failure makes the count
                // 1 and waits 2 s, and the second waits 4 s. From the sixth failure on, the
                // exponent stays at 6, so each wait is 64 s.
                val currentRetry = retryCount.getOrDefault(adUnitId, 0) + 1
                retryCount[adUnitId] = currentRetry
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6, currentRetry)).toLong())
                // The reload runs on the main thread, and each retry builds a new load callback.
                Handler(Looper.getMainLooper()).postDelayed({ manager.load(context, adUnitId, listener) }, delayMillis)
            }
        }

        internal fun placementOf(manager: RewardedAdManager, adUnitId: String) = manager.findPlacement(adUnitId)
    }

    private val rewardAds: HashMap<String, BidderRewardAd> by lazy { HashMap() }
    private val retryCounts: HashMap<String, Int> by lazy { HashMap() }

    class RewardLoadCallback(
        private val context: Context, 
        private val listener: AdListener?, 
        private val manager: RewardedAdManager, 
        private val adUnitId: String
    ) : RewardedAdLoadCallback() {

        override fun onAdLoaded(ad: RewardedAd) {
            Logger.log(Log.VERBOSE, "SDK-AD", "Admob Ad was loaded.")
            // An entry is created with this load's listener only when none exists. An existing
            // entry keeps its listener and extra data and only gets the new ad.
            rewardAdsOf(manager).getOrPut(adUnitId) { BidderRewardAd().apply { adListener = listener } }.admobRewardAd = ad
            rewardAdsOf(manager)[adUnitId]?.admobRewardAd?.onPaidEventListener = OnPaidEventListener { adValue ->
                AdEventLogger.logAdEvent("adsdk_revenue", ad.adUnitId, ad.adUnitId, "", placementOf(manager, adUnitId), "reward", adValue.valueMicros / 1_000_000.0)
                AdEventLogger.logAdValue(adValue)
            }
            AdEventLogger.logAdEvent("adsdk_filled", ad.adUnitId, ad.adUnitId, "", placementOf(manager, adUnitId), "reward")
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Logger.log(Log.VERBOSE, "SDK-AD", "Admob onAdFailedToLoad $adError")
            // The entry itself stays; only its ad is cleared, so isReadyToShow is false until a
            // later load succeeds.
            if (rewardAdsOf(manager)[adUnitId] != null) {
                rewardAdsOf(manager)[adUnitId]?.admobRewardAd = null
            }
            RewardedAdManager.scheduleRetry(context, listener, manager, adUnitId)
        }
    }

    /**
     * 根据广告ID查找广告位
     * @param adUnitId 广告id
     * @return 广告位
     */
    private fun findPlacement(adUnitId: String): String {
        // The placement is only stored by show, so any request logged before the first show
        // carries an empty placement.
        return if (rewardAds[adUnitId]?.extraData?.containsKey("placement") == true) {
            rewardAds[adUnitId]?.extraData?.get("placement") as String
        } else ""
    }

    fun isReadyToShow(adUnitId: String, placement: String, isNotify: Boolean): Boolean {
        if (isNotify) {
            AdEventLogger.logAdEvent("adsdk_show", adUnitId, adUnitId, "", placement, "reward", 0.0)
        }
        // An entry with no loaded ad counts as not ready. The adsdk_show event above is logged
        // whether or not the ad is ready.
        return rewardAds.containsKey(adUnitId) && rewardAds[adUnitId]!!.admobRewardAd != null
    }

    fun load(context: Context, adUnitId: String, listener: AdListener?) {
        // Only the first load of a unit sets the count to 0. Retries keep their count, so the
        // backoff keeps growing.
        if (!retryCounts.containsKey(adUnitId)) retryCounts[adUnitId] = 0
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob request")
        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(context, adUnitId, adRequest, RewardLoadCallback(context, listener, this, adUnitId))
        AdEventLogger.logAdEvent("adsdk_request", adUnitId, adUnitId, "", findPlacement(adUnitId), "reward")
    }

    fun show(activity: Activity, adUnitId: String, placement: String, isNotify: Boolean, listener: AdListener?): Boolean {
        val extraData = HashMap<String, Any>()
        extraData["placement"] = placement
        if (isReadyToShow(adUnitId, placement, isNotify)) {
            val rewardItem = rewardAds[adUnitId]
            if (rewardItem != null) {
                rewardItem.extraData.putAll(extraData)
                // A null listener leaves the one stored when the ad loaded.
                if (listener != null) {
                    rewardItem.adListener = listener
                }
                // Reset before showing, so only a reward earned during this show is paid on
                // dismissal.
                rewardItem.userEarnedReward = false
                val admobRewardAd = rewardItem.admobRewardAd!!
                // Each show installs a new callback bound to this ad. On dismissal or failure to
                // show, it reloads the same unit with whatever listener the entry holds at that
                // time.
                admobRewardAd.fullScreenContentCallback = RewardFullScreenCallback(this, admobRewardAd, { scheduleRetry(activity, rewardItem.adListener, this, adUnitId) })
                rewardItem.extraData["placement"] = placement
                rewardItem.admobRewardAd?.show(activity, OnUserEarnedRewardListener {
                    rewardItem.userEarnedReward = true
                })
            }
            // The result only says the ad was ready. The reward arrives later, through the
            // listener, when the ad is dismissed.
            return true
        } else return false
    }
}
