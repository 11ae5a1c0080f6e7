/*
 * Rewarded-ad holder pairing an optional MAX rewarded ad with an optional AdMob rewarded ad.
 */
package com.fenlazo.ad.bean

import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.gms.ads.rewarded.RewardedAd

class BidderRewardAd(
    var maxRewardAd: MaxRewardedAd? = null,
    var admobRewardAd: RewardedAd? = null
) : BidderAd()
