/*
 * Handles the result of an Amazon bid request for a rewarded ad. On success or failure it stores
 * the response or error as a local extra on the MAX rewarded ad, then asks RewardAdManager to
 * reload that ad.
 */
package com.fenlazo.ad.applovin

import android.util.Log
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxRewardedAd
import logging.Logger

class AmazonRewardCallback(val rewardedAd: MaxRewardedAd?, val manager: RewardAdManager) :
    DTBAdCallback {
    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        Logger.log(
            Log.VERBOSE,
            "SDK-AD",
            "DTBAdCallback-Reward-onSuccess"
        )
        // The extra is set before reloadAd is called, so it is already in place when the reload
        // starts; a null rewardedAd skips the store but the reload is still requested.
        rewardedAd?.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
        RewardAdManager.reloadAd(rewardedAd, manager)
    }

    override fun onFailure(adError: AdError) {
        Logger.log(
            Log.VERBOSE,
            "SDK-AD",
            "DTBAdCallback-Reward-onFailure " + adError.message
        )
        rewardedAd?.setLocalExtraParameter("amazon_ad_error", adError)
        RewardAdManager.reloadAd(rewardedAd, manager)
    }
}
