/*
 * Implements seven callback interfaces in one class, and each forwards to a static helper with
 * target and argument cast to the types that interface needs. Only invoke reads type. The reward,
 * critical section, track info factory, runnable and device info callbacks ignore it and use
 * target and argument directly. If a bridge was built with objects that do not match the callback
 * it is used as, the casts throw ClassCastException when the callback runs, not when the bridge is
 * built.
 */
package com.fenlazo.ad.admob

import android.content.Context

import com.fenlazo.ad.bean.BidderRewardAd
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

import io.bidmachine.analytics.utils.ThrowableRunnable
import io.bidmachine.media3.common.TrackGroup
import io.bidmachine.media3.common.TrackSelectionParameters
import io.bidmachine.media3.common.text.CueGroup
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector

import logging.Logger

import net.pubnative.lite.sdk.DeviceInfo
import net.pubnative.lite.sdk.HyBid

/**
 * Shared callback implementation; [type] selects which listener case [invoke] handles.
 */
class CallbackBridge(
    val type: Int,
    val target: Any?,
    val argument: Any?,
) : OnUserEarnedRewardListener, SynchronizationGuard.CriticalSection<Any?>, ListenerSet.Event<Any>,
    ThrowableRunnable, DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    io.bidmachine.media3.common.util.ListenerSet.Event<Any>,
    DeviceInfo.Listener {

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Only argument is read here, and target is unused; the reward is recorded only by setting
        // this flag.
        val rewardAd = argument as BidderRewardAd
        Logger.log(2, "SDK-AD", "Admob User earned the reward.")
        rewardAd.userEarnedReward = true
    }

    override fun execute(): Any? {
        // Whatever the helper returns becomes the result of the critical section.
        return Uploader.b(target as Uploader, argument as TransportContext)
    }

    override fun invoke(p0: Any) {
        // Cases 2 to 6 go to the exoplayer2 collector and cases 8 and 9 to the bidmachine media3
        // collector. Every other value, including 0, 1 and 7, falls to the else branch, which
        // expects a TrackSelectionParameters argument; p0 is the listener that the event set
        // passes in.
        when (type) {
            2 -> DefaultAnalyticsCollector.D(
                target as AnalyticsListener.EventTime,
                argument as Metadata,
                p0 as AnalyticsListener
            )

            3 -> DefaultAnalyticsCollector.O(
                target as AnalyticsListener.EventTime,
                argument as MediaMetadata,
                p0 as AnalyticsListener
            )

            4 -> DefaultAnalyticsCollector.r0(
                target as AnalyticsListener.EventTime,
                argument as PlaybackException,
                p0 as AnalyticsListener
            )

            5 -> DefaultAnalyticsCollector.L(
                target as AnalyticsListener.EventTime,
                argument as AudioAttributes,
                p0 as AnalyticsListener
            )

            6 -> DefaultAnalyticsCollector.S(
                target as AnalyticsListener.EventTime,
                argument as Player.Commands,
                p0 as AnalyticsListener
            )

            8 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.d0(
                target as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                argument as String,
                p0 as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener
            )

            9 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.o0(
                target as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                argument as CueGroup,
                p0 as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener
            )

            else -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.e0(
                target as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime,
                argument as TrackSelectionParameters,
                p0 as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener
            )
        }
    }

    override fun create(int: Int, trackGroup: TrackGroup, intArray: IntArray): List<Nothing> {
        // The cast to List<Nothing> is unchecked, so the element types of the helper's list are
        // not verified here.
        return DefaultTrackSelector.b(
            target as DefaultTrackSelector.Parameters,
            argument as IntArray,
            int,
            trackGroup,
            intArray
        ) as List<Nothing>
    }

    override fun run() {
        // target must be an a_2 instance and argument a Context, and both go to that class's
        // static helper.
        io.bidmachine.analytics.service.a_2.a(
            target as io.bidmachine.analytics.service.a_2,
            argument as Context
        )
    }

    override fun onInfoLoaded() {
        // Runs when device info has loaded, and passes target as a String together with argument
        // as the initialisation listener.
        HyBid.a(target as String, argument as HyBid.InitialisationListener)
    }
}
