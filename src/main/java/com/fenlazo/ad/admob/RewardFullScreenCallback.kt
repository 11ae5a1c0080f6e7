/*
 * Handles the full-screen events of one shown AdMob rewarded ad, logging clicks and impressions to
 * AdEventLogger. When the ad closes or fails to show, it clears the ad from the manager's stored
 * entry and runs onDismissed, which in the manager schedules a reload. On dismissal it also pays
 * the reward, but only if the earned flag was set while the ad was on screen.
 */
package com.fenlazo.ad.admob

import android.util.Log
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import logging.Logger

class RewardFullScreenCallback(
    private val manager: RewardedAdManager,
    private val rewardedAd: RewardedAd,
    private val onDismissed: () -> Unit
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob Ad was clicked.")
        AdEventLogger.logAdEvent("adsdk_click", rewardedAd.adUnitId, rewardedAd.adUnitId, placementName = RewardedAdManager.placementOf(manager, rewardedAd.adUnitId), format = "reward")
    }

    override fun onAdDismissedFullScreenContent() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob Ad dismissed fullscreen content.")
        // The stored ad is cleared before the reward callback, so isReadyToShow returns false from
        // here on. Resetting the flag afterwards keeps a later dismissal from paying the reward
        // again.
        RewardedAdManager.rewardAdsOf(manager)[rewardedAd.adUnitId]?.let {
            val placement = RewardedAdManager.placementOf(manager, rewardedAd.adUnitId)
            it.admobRewardAd = null
            if (it.userEarnedReward) {
                it.adListener?.reward(placement, true, it.extraData)
            }
            it.userEarnedReward = false
        }
        // With the count at -1, the retry that onDismissed schedules counts up to 0 and waits 2^0
        // = 1 second instead of continuing the backoff.
        RewardedAdManager.retryCountsOf(manager)[rewardedAd.adUnitId] = -1
        onDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Logger.log(Log.WARN, "SDK-AD", "Admob Ad failed to show fullscreen content. ${adError.message}")
        // The retry count is left unchanged here, so the reload that onDismissed schedules keeps
        // the growing backoff delay.
        RewardedAdManager.rewardAdsOf(manager)[rewardedAd.adUnitId]?.let { it.admobRewardAd = null }
        onDismissed()
    }

    override fun onAdImpression() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob onAdImpression")
        val placement = RewardedAdManager.placementOf(manager, rewardedAd.adUnitId)
        AdEventLogger.logAdEvent("adsdk_displayed", rewardedAd.adUnitId, rewardedAd.adUnitId, placementName = placement, format = "reward")
    }

    override fun onAdShowedFullScreenContent() {
        Logger.log(Log.VERBOSE, "SDK-AD", "Admob onAdShowedFullScreenContent.")
    }
}
