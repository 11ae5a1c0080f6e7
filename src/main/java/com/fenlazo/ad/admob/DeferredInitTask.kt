/*
 * Packs one of two deferred actions into a Runnable: an interstitial load on an
 * AdmobInterstitialAd, or a call to VungleInitializer.d with stored arguments. Each constructor
 * fixes the mode and fills the shared untyped fields. run() then casts those fields back to the
 * types that mode expects.
 */
package com.fenlazo.ad.admob

import android.content.Context
import com.fenlazo.ad.AdListener
import com.vungle.ads.InitializationListener
import com.vungle.ads.internal.VungleInitializer
import N2.LazyHolder

class DeferredInitTask : Runnable {
    // 0: interstitial load, 1: Vungle initialization
    private val mode: Int
    private val target: Any
    val context: Context
    private val placementId: String
    /**
     * Holds an AdListener in mode 0 and an InitializationListener in mode 1.
     */
    private val listener: Any?
    private val extra: Any?

    constructor(
        context: Context, listener: AdListener?, interstitialAd: AdmobInterstitialAd,
        interstitialId: String, extraMap: HashMap<String, Any>?
    ) {
        mode = 0
        target = interstitialAd
        this.context = context
        placementId = interstitialId
        this.listener = listener
        extra = extraMap
    }

    constructor(
        context: Context, placementId: String, initializer: VungleInitializer,
        listener: InitializationListener, lazy: LazyHolder
    ) {
        mode = 1
        this.context = context
        this.placementId = placementId
        target = initializer
        this.listener = listener
        extra = lazy
    }

    override fun run() {
        // Any mode other than 0 takes the Vungle branch. The casts hold only because each
        // constructor sets field types that match its mode.
        when (mode) {
            0 -> {
                (target as AdmobInterstitialAd).loadInterstitial(
                    context,
                    placementId,
                    listener as AdListener?,
                    extra as HashMap<String, Any>?
                )
            }
            else -> VungleInitializer.d(
                context,
                placementId,
                target as VungleInitializer,
                listener as InitializationListener,
                extra as LazyHolder
            )
        }
    }
}
