/*
 * Builds the empty map from ad unit id to interstitial wrapper that InterstitialAdManager creates
 * lazily.
 */
package com.fenlazo.ad.applovin

import com.fenlazo.ad.bean.BidderInterstitialAd

internal object AdMapInitializer : () -> HashMap<String, BidderInterstitialAd> {
    override fun invoke(): HashMap<String, BidderInterstitialAd> {
        return HashMap<String, BidderInterstitialAd>()
    }
}
