/*
 * Receives MAX rewarded-ad lifecycle events for one ad and its manager. Fills, displays, display
 * failures and clicks are logged through logAdEvent. Failures go to scheduleRetry, hiding goes to
 * reloadAd, and a fill resets the unit's retry count. When the user earns a reward, the manager's
 * BidderRewardAd for the ad unit id is looked up and its listener is told.
 */
package com.fenlazo.ad.applovin

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.fenlazo.ad.utils.AdEventLogger.logAdEvent
import logging.Logger

/**
 * Applovin AdUnit listener
 */
class MaxRewardListener(
    private val rewardedAd: MaxRewardedAd,
    private val manager: RewardAdManager
) :
    MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        Logger.log(Log.VERBOSE, "SDK-AD", "Reward onAdLoaded")
        logAdEvent(
            "adsdk_filled", ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            ad.placement,
            "reward",
            0.0
        )
        // Only units already tracked in retryCounts are reset to 0 on fill; untracked or blank
        // ids are ignored.
        if (ad.adUnitId.isNullOrBlank()) return
        // The containsKey check keeps a fill from adding new keys to retryCounts.
        if (!manager.retryCounts
                .containsKey(ad.adUnitId)
        ) {
            return
        }
        // For example, a tracked unit at 3 retries drops to 0 here, so later failures count up
        // from zero again.
        manager.retryCounts.put(ad.adUnitId, 0)
    }

    /**
     * Load and display failures both go to scheduleRetry, so they are handled alike.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger.log(Log.VERBOSE, "SDK-AD", "Reward onAdLoadFailed  $error")
        RewardAdManager.scheduleRetry(manager, adUnitId)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        logAdEvent(
            "adsdk_displayed_failure", ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            ad.placement,
            "reward",
            displayFailedReason = error.toString()
        )
        RewardAdManager.scheduleRetry(manager, ad.adUnitId)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // Displays are logged through logAdEvent too, under the "adsdk_displayed" event name.
        logAdEvent(
            "adsdk_displayed", ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            ad.placement,
            "reward",
            0.0
        )
    }

    override fun onAdClicked(ad: MaxAd) {
        logAdEvent(
            "adsdk_click", ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            ad.placement,
            "reward",
            0.0
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        // A closed ad is reloaded at once, so another ad starts loading for the next show.
        RewardAdManager.reloadAd(rewardedAd, manager)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        Logger.log(Log.VERBOSE, "SDK-AD", "onUserRewarded")
        // If no BidderRewardAd is registered under this unit id, or it has no adListener, the
        // reward callback is skipped without any error.
        val rewardAd = manager.getRewardAds()[ad.adUnitId]
        rewardAd?.adListener?.reward(ad.placement, true,
            manager.getRewardAds()[ad.adUnitId]?.extraData
        )
    }
}
