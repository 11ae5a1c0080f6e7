/*
 * Supplies the empty map from ad unit id to rewarded wrapper that RewardAdManager creates lazily.
 */
package com.fenlazo.ad.applovin

import com.fenlazo.ad.bean.BidderRewardAd

internal object RewardAdMapInitializer : () -> HashMap<String, BidderRewardAd> {
    override fun invoke(): HashMap<String, BidderRewardAd> {
        return HashMap<String, BidderRewardAd>()
    }
}
