package com.fenlazo.ad.admob

import android.net.Uri
import android.view.Display
import com.fenlazo.ad.bean.BidderBannerAd
import com.fenlazo.ad.utils.AdEventLogger
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import io.bidmachine.media3.exoplayer.offline.DownloadManager
import io.bidmachine.media3.exoplayer.scheduler.RequirementsWatcher
import net.pubnative.lite.sdk.TopicManager
import net.pubnative.lite.sdk.db.OnDatabaseResetListener
import net.pubnative.lite.sdk.models.Topic
import net.pubnative.lite.sdk.prefs.SessionImpressionPrefs
import net.pubnative.lite.sdk.provider.TopicProvider

/**
 * A single listener class for several callback interfaces. Each override casts delegate to the
 * type it needs, so a delegate of any other type throws ClassCastException.
 */
internal class AdmobEventDispatcher(private val delegate: Any) :
    OnPaidEventListener,
    SynchronizationGuard.CriticalSection<Any?>,
    ListenerSet.Event<AnalyticsListener>,
    ExtractorsFactory,
    VideoFrameReleaseHelper.DisplayHelper.Listener,
    Deferred.DeferredHandler<AnalyticsConnector>,
    Continuation<Any?, Any?>,
    RequirementsWatcher.Listener,
    TopicProvider.Callback,
    OnDatabaseResetListener

{

    override fun createExtractors(): Array<Extractor> {
        return DefaultMediaSourceFactory.a(delegate as Format)
    }

    override fun execute(): Any? {
        return (delegate as ClientHealthMetricsStore).loadClientMetrics()
    }

    override fun handle(provider: Provider<AnalyticsConnector>) {
        AnalyticsDeferredProxy.a(delegate as AnalyticsDeferredProxy, provider)
    }

    override fun invoke(listener: AnalyticsListener) {
        DefaultAnalyticsCollector.G(delegate as AnalyticsListener.EventTime, listener)
    }

    override fun onDatabaseReset() {
        (delegate as SessionImpressionPrefs).nukePrefs()
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        VideoFrameReleaseHelper.a(delegate as VideoFrameReleaseHelper, display)
    }

    // The banner passes its BidderBannerAd as delegate, so this is the path used for banner
    // revenue.
    override fun onPaidEvent(value: AdValue) {
        val bannerAd = delegate as BidderBannerAd

        // Converts micros to currency units, e.g. 1,250,000 micros gives 1.25.
        val revenue: Double = value.valueMicros.toDouble() / 1000000

        // Logged as a revenue event under the banner's ad unit id, which is null if the view is
        // gone.
        AdEventLogger.logAdFailure(
            name = "adsdk_revenue",
            adUnitId = bannerAd.admobBannerView?.adUnitId,
            adNetworkUnitId = bannerAd.admobBannerView?.adUnitId,
            placement = "",
            adFormat = "banner",
            networkName = "banner",
            revenue = revenue
        )


        // The raw AdValue is passed on as well, keeping its full precision.
        AdEventLogger.logAdValue(value)
    }

    override fun onRequirementsStateChanged(
        requirementsWatcher: RequirementsWatcher, requirementsState: Int
    ) {
        DownloadManager.b(
            delegate as DownloadManager,
            requirementsWatcher,
            requirementsState
        )
    }

    override fun onResult(list: List<Topic>?) {
        TopicManager.a(delegate as TopicManager, list)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        return Utils.b(delegate as TaskCompletionSource<Any?>, task)
    }

    override fun createExtractors(
        uri: Uri, responseHeaders: Map<String, List<String>>
    ): Array<Extractor> {
        // Hands this same instance on together with the uri and response headers.
        return com.google.android.exoplayer2.extractor.b_2.a(this, uri, responseHeaders)
    }

}
