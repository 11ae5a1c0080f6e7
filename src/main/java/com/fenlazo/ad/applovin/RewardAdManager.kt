/*
 * Manages AppLovin MAX rewarded ads keyed by ad unit id, following the same shape as the
 * interstitial manager. requestReward waits for SDK initialization, creates the MAX rewarded ad,
 * and registers it with its AdListener and extra data. It then attaches revenue and lifecycle
 * listeners and sends an Amazon video bid request carrying the ad. Loading, reloading and backoff
 * retries live in the companion object, which takes the manager explicitly so listeners and
 * callbacks can reach its ad map and retry counts. Callers check isRewardReady or call showReward
 * with the same id.
 */
package com.fenlazo.ad.applovin

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.ads.MaxRewardedAd
import com.fenlazo.AppHolder
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.bean.BidderRewardAd
import com.fenlazo.ad.utils.AdEventLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import logging.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardAdManager {

    /**
     * One wrapper per ad unit id, created on first use and never removed in this class.
     */
    private val rewardAds = lazy(RewardAdMapInitializer)
    internal fun getRewardAds(): HashMap<String, BidderRewardAd> {
        return rewardAds.value
    }

    /**
     * Per-unit failure counts that scheduleRetry uses as the backoff exponent.
     */
    internal val retryCounts by lazy(RewardRetryCountMapInitializer)

    fun requestReward(
        activity: WeakReference<Context>,
        adUnitId: String,
        adListener: AdListener?,
        extraData: HashMap<String, Any>?
    ) {
        // Waits for AppLovin initialization by re-calling itself every second on the main thread,
        // with no limit on attempts.
        if (!AppLovinManager.provider.get().isInitialized()) {
            Flowable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { timer ->
                requestReward(activity, adUnitId, adListener, extraData)
            }
            return
        }
        // 检查是否已存在广告
        if (getRewardAds()[adUnitId] != null) {
            return
        }
        Logger.log(Log.VERBOSE, "SDK-AD", "第一次创建id = $adUnitId 的reward的广告")
        val rewardAd = MaxRewardedAd.getInstance(
            adUnitId,
            AppLovinManager.provider.get().getSdk(),
            activity.get()
        ).apply rewarded@{
            // The counter and wrapper are stored before listeners and the Amazon request are set
            // up, so later callbacks can look this unit up.
            retryCounts[adUnitId] = 0
            getRewardAds()[adUnitId] = BidderRewardAd().apply {
                maxRewardAd = this@rewarded
                this.adListener = adListener
                // Entries are copied into the wrapper's own map with putAll, so later additions to
                // the caller's map do not reach it.
                extraData?.let { this.extraData.putAll(it) }
            }
            Logger.log(Log.VERBOSE, "SDK-AD", "setRewardListener")

            // Reports revenue with the rewarded_2_interstitial_ prefix removed and tagged as a
            // reward event, then passes the raw ad to the impression logger.
            setRevenueListener {
                val eventName = "adsdk_revenue"
                val rawPlacement = it.placement ?: ""
                val placement = when {
                    rawPlacement.startsWith("rewarded_2_interstitial_") -> rawPlacement.replace(
                        "rewarded_2_interstitial_",
                        ""
                    )

                    else -> rawPlacement
                }
                AdEventLogger.logAdEvent(
                    eventName, it.adUnitId, it.networkPlacement, it.networkName,
                    placement, "reward", it.revenue
                )
                AdEventLogger.logAppLovinImpression(it)
            }

            setListener(MaxRewardListener(this, this@RewardAdManager))

            // Reads back the instance just stored, which is the same object as this.
            val rewardedAd = getRewardAds()[adUnitId]?.maxRewardAd
            // Unlike the interstitial path, there is no enable flag, so every first request for a
            // unit sends an Amazon bid. This method itself never calls loadAd.
            val amazonAdLoader = DTBAdRequest()
            val context = AppHolder.application()
            // The slot id comes from the manifest meta-data key AmazonRewardSlotId, with an empty
            // string used when the key is absent.
            amazonAdLoader.setSizes(
                DTBAdSize.DTBVideo(
                    320,
                    480,
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData?.getString("AmazonRewardSlotId") ?: ""
                )
            )
            amazonAdLoader.loadAd(AmazonRewardCallback(rewardedAd, this@RewardAdManager))
        }
    }

    fun isRewardReady(adUnitId: String, placement: String, isNotify: Boolean): Boolean {
        if (isNotify) {
            AdEventLogger.logAdEvent(
                "adsdk_show",
                adUnitId,
                "",
                "",
                placement,
                "reward",
                0.0
            )
        }
        // Returns false for an unregistered id; otherwise the result is the MAX ad's own isReady.
        return getRewardAds().containsKey(adUnitId) && getRewardAds()[adUnitId]!!.maxRewardAd?.isReady ?: false
    }

    /**
     * A non-null listener replaces the stored one before showAd. The method returns true once
     * showAd is called, even if display later fails.
     */
    fun showReward(adUnitId: String, placement: String, isNotify: Boolean, adListener: AdListener?): Boolean {
        if (isRewardReady(adUnitId, placement, isNotify)) {
            if (adListener != null) {
                getRewardAds()[adUnitId]?.adListener = adListener
            }
            getRewardAds()[adUnitId]?.maxRewardAd?.showAd(placement)
            return true
        }
        return false
    }

    companion object {
        private var instance: RewardAdManager? = null

        @Synchronized
        fun getInstance(): RewardAdManager {
            if (instance == null) {
                instance = RewardAdManager()
            }
            return instance!!
        }

        /**
         * Entry point for listeners and callbacks; it loads at once through loadRewardAd.
         */
        internal fun reloadAd(maxRewardAd: MaxRewardedAd?, manager: RewardAdManager) {
            loadRewardAd(maxRewardAd)
        }
        /**
         * Starts a MAX load and logs a request event. With a null ad, only the event is logged,
         * with a null ad unit id.
         */
        private fun loadRewardAd(maxRewardAd: MaxRewardedAd?) {
            maxRewardAd?.loadAd()
            AdEventLogger.logAdEvent(
                "adsdk_request",
                maxRewardAd?.adUnitId,
                "",
                "",
                "",
                "reward"
            )
        }
        /**
         * Runs on the main thread after the backoff delay and loads the ad held by the wrapper
         * captured when the retry was scheduled.
         */
        private fun loadAfterDelay(manager: RewardAdManager, bidderAd: BidderRewardAd) {
            loadRewardAd(bidderAd.maxRewardAd)
        }
        /**
         * The delay in seconds is 2 raised to the new attempt count: 2 s, 4 s, 8 s and so on, then
         * 64 s from attempt 6 on. In this file the count is set to 0 only at creation in
         * requestReward.
         */
        internal fun scheduleRetry(
            manager: RewardAdManager, adUnitId: String?
        ) {
            if (adUnitId.isNullOrBlank()) return

            // Unregistered ids return before the counter changes.
            val bidderAd: BidderRewardAd = manager.getRewardAds()[adUnitId] ?: return
            val retryAttempt = if (manager.retryCounts.containsKey(adUnitId)) manager.retryCounts[adUnitId]
                ?: 0 else 0
            val newRetryAttempt = retryAttempt + 1
            manager.retryCounts[adUnitId] = newRetryAttempt

            // Exponential backoff, capped at 64 seconds
            val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, newRetryAttempt.toDouble())).toLong())
            Handler(Looper.getMainLooper()).postDelayed(
                { loadAfterDelay(manager, bidderAd) },
                delayMillis
            )
        }
    }
}
