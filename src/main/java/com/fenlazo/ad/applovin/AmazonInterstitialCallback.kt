/*
 * Handles the Amazon bid result for one MAX interstitial before its load starts. On success, the
 * Amazon response is attached to the ad as a local extra parameter. On either outcome, Amazon is
 * turned off for the whole manager and the MAX ad is loaded. With a null ad, neither step runs,
 * and Amazon stays enabled.
 */
package com.fenlazo.ad.applovin

import android.util.Log
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxInterstitialAd
import logging.Logger

class AmazonInterstitialCallback(
    val interstitialAd: MaxInterstitialAd?,
    val manager: InterstitialAdManager
) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        Logger.log(Log.VERBOSE, "SDK-AD", "DTBAdCallback-onFailure ${adError.message}")
        interstitialAd?.run {
            manager.disableAmazon()
            manager.reloadAd(this)
        }
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        Logger.log(Log.VERBOSE, "SDK-AD", "DTBAdCallback-onSuccess")
        interstitialAd?.run {
            setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
            manager.disableAmazon()
            manager.reloadAd(this)
        }
    }

}
