/*
 * Interstitial holder that can carry a MAX interstitial, an AdMob interstitial, or neither, with
 * both null by default.
 */
package com.fenlazo.ad.bean

import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd

class BidderInterstitialAd(
    var maxInterstitialAd: MaxInterstitialAd? = null,
    var admobInterstitialAd: InterstitialAd? = null
) : BidderAd()
