/*
 * Records each paid-revenue event for a MAX ad twice: first as an adsdk_revenue event under the
 * constructor's placement, always tagged as a banner, and then as an AppLovin impression.
 */
package com.fenlazo.ad.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.fenlazo.ad.utils.AdEventLogger

class PlacementRevenueListener(private val placement: String) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        AdEventLogger.logAdEvent(
            "adsdk_revenue",
            ad.adUnitId,
            ad.networkPlacement,
            ad.networkName,
            placement,
            "banner",
            ad.revenue
        )
        AdEventLogger.logAppLovinImpression(ad)
    }
}
