/*
 * Routes several unrelated callback interfaces through one class. Each callback casts the two
 * constructor objects to the types it expects and forwards them to a static helper. Only invoke
 * looks at kind, which chooses the helper and the casts. onPaidEvent, onUserEarnedReward and get
 * ignore kind and always use one fixed pairing each. If an instance is built with objects that
 * don't match the interface it is called through, the cast throws ClassCastException at call time.
 */
package com.applovin.mediation.adapters

import com.fenlazo.ad.admob.AdmobInterstitialManager
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem

import io.bidmachine.NetworkAdUnit
import io.bidmachine.ads.networks.gam.GAMLoader
import io.bidmachine.ads.networks.gam.InternalGAMAd
import io.bidmachine.media3.common.AudioAttributes
import io.bidmachine.media3.common.PlaybackException
import io.bidmachine.media3.common.Player
import io.bidmachine.media3.common.VideoSize
import io.bidmachine.utils.lazy.LazyValue

/**
 * The types of first and second depend on the interface the instance is used through, for example
 * an AdmobInterstitialManager and an InterstitialAd for paid events.
 */
class ListenerDispatcher(@JvmField val kind: Int,
                         @JvmField val first: Any,
                         @JvmField val second: Any) :
    OnPaidEventListener,
    OnUserEarnedRewardListener,
    ListenerSet.Event<Any>,
    LazyValue<Any>,
    io.bidmachine.media3.common.util.ListenerSet.Event<Any> {

    override fun onPaidEvent(adValue: AdValue) {
        val mediationAdapter =
            first as com.fenlazo.ad.admob.AdmobInterstitialManager
        val adm = second as InterstitialAd
        // Converts micro-units to whole currency units: 1_500_000 micros becomes 1.5.
        val priceUsd = adValue.valueMicros.toDouble() / 1_000_000.0
        // The placement is looked up by the ad's unit id and is passed on as the fifth logging
        // argument.
        val p = mediationAdapter.placementOf(adm.adUnitId)
        // The ad unit id fills both the second and third arguments, and the fourth is left empty.
        AdEventLogger.logAdEvent("adsdk_revenue",
            adm.adUnitId,
            adm.adUnitId,
            "",
            p,
            "interstitial",
            priceUsd)
        // Logs the raw AdValue as well, separately from the converted revenue event above.
        AdEventLogger.logAdValue(adValue)
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val mediationAdapter =
            first as GoogleAdManagerMediationAdapter
        val s = second as String
        // Forwards the adapter, the string and the reward item unchanged to the static helper.
        GoogleAdManagerMediationAdapter.a(mediationAdapter, s, rewardItem)
    }

    override fun get(): Any {
        val adUnit = first as NetworkAdUnit
        val s = second as InternalGAMAd
        // Passes the network ad unit and the GAM ad to GAMLoader.c and returns its result as the
        // lazy value.
        return GAMLoader.c(adUnit, s)
    }

    override fun invoke(listeners: Any) {
        // Kinds 2 to 6 target the exoplayer2 collector, and 8 to 10 target the bidmachine media3
        // collector. Any other value, such as 0, 1 or 7, falls to the else branch, which expects a
        // PlaybackException in second.
        when (kind) {
            2 -> DefaultAnalyticsCollector.g(first as AnalyticsListener.EventTime,
                second as TrackSelectionParameters,
                listeners as AnalyticsListener)

            3 -> DefaultAnalyticsCollector.m0(first as AnalyticsListener.EventTime,
                second as String,
                listeners as AnalyticsListener)

            4 -> DefaultAnalyticsCollector.e0(first as AnalyticsListener.EventTime,
                second as DecoderCounters,
                listeners as AnalyticsListener)

            5 -> DefaultAnalyticsCollector.N(first as AnalyticsListener.EventTime,
                second as CueGroup,
                listeners as AnalyticsListener)

            6 -> DefaultAnalyticsCollector.o0(first as AnalyticsListener.EventTime,
                second as Exception,
                listeners as AnalyticsListener)

            8 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.s(
                first as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                second as VideoSize,
                listeners as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)

            9 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.S(
                first as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                second as AudioAttributes,
                listeners as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)

            10 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.n(
                first as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                second as io.bidmachine.media3.common.Player.Commands,
                listeners as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)

            else -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.G(
                first as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                second as PlaybackException,
                listeners as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)
        }
    }
}
