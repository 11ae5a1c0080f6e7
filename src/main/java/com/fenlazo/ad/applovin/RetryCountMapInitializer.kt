/*
 * Supplies the empty per-ad-unit retry counter map for InterstitialAdManager.
 */
package com.fenlazo.ad.applovin

internal object RetryCountMapInitializer : () -> HashMap<String, Int> {
    override fun invoke(): HashMap<String, Int> {
        return HashMap<String, Int>()
    }
}
