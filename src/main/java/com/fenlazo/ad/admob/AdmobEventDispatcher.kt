/*
 * Turns AdMob paid events for a banner into a revenue analytics event and a raw AdValue log.
 */
package com.fenlazo.ad.admob

import com.fenlazo.ad.bean.BidderBannerAd
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * The banner's paid-event listener, holding the banner's BidderBannerAd.
 */
internal class AdmobEventDispatcher(private val bannerAd: BidderBannerAd) :
    OnPaidEventListener

{

    // The path used for banner revenue.
    override fun onPaidEvent(value: AdValue) {
        // valueMicros counts millionths of the currency unit; for example, 1,500,000 becomes 1.5.
        val revenue: Double = value.valueMicros.toDouble() / 1000000

        AdEventLogger.logAdEvent(
            eventName = "adsdk_revenue",
            placementId = bannerAd.admobBannerView?.adUnitId,
            unitId = bannerAd.admobBannerView?.adUnitId,
            placementName = "",
            format = "banner",
            channel = "banner",
            revenue = revenue
        )


        // The raw AdValue is logged after the derived revenue event.
        AdEventLogger.logAdValue(value)
    }

}
