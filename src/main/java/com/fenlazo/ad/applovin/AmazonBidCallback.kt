/*
 * Finishes a banner load once an Amazon bid request settles: on success or failure the result is
 * attached to the MAX ad view as a local extra, and then the view's load is started.
 */
package com.fenlazo.ad.applovin

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxAdView

class AmazonBidCallback(private val adView: MaxAdView) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        try {
            adView.setLocalExtraParameter("amazon_ad_error", adError)
            adView.loadAd()
        } catch (e: Exception) {
        }
    }
    override fun onSuccess(adResponse: DTBAdResponse) {
        try {
            adView.setLocalExtraParameter("amazon_ad_response", adResponse)
            adView.loadAd()
        } catch (e: Exception) {
        }
    }
}
