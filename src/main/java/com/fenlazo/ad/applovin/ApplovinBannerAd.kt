/*
 * Places a MAX banner into a container and ties its life to an activity's lifecycle. loadBanner
 * retries every 5 seconds until the shared manager reports the SDK initialized. It then builds the
 * view, adds it to the container and asks Amazon for a bid, and the Amazon callback starts the
 * actual MAX load. Auto-refresh follows ON_START and ON_STOP, and ON_DESTROY cancels any pending
 * retry and destroys the view.
 */
package com.fenlazo.ad.applovin

import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.utils.AdEventLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ApplovinBannerAd : LifecycleEventObserver {
    private var adView: MaxAdView? = null
    /**
     * Internal so that BannerAdListener can forward load results; it is cleared on ON_DESTROY.
     */
    internal var callback: AdListener? = null
    /**
     * Holds the pending retry timer, if any. Only one is kept, because each new attempt disposes
     * the previous one.
     */
    private var disposable: Disposable? = null

    companion object {
        private var instance: ApplovinBannerAd? = null

        fun getInstance(): ApplovinBannerAd? {
            return instance
        }

        fun setInstance(banner: ApplovinBannerAd?) {
            instance = banner
        }
    }


    fun loadBanner(
        activity: WeakReference<AppCompatActivity>,
        fake: Int,
        viewGroup: ViewGroup,
        bannerId: String,
        placement: String,
        adListener: AdListener?
    ) {

        // Each retry calls loadBanner again with the same arguments, so the wait repeats every 5
        // seconds until the SDK is up or ON_DESTROY disposes the timer.
        if (!AppLovinManager.provider.get().isInitialized()) {
            disposable?.dispose()
            // Observed already while waiting, so ON_DESTROY cancels the retry with the screen.
            activity.get()?.lifecycle?.addObserver(this)
            // SDK not ready yet: try again in 5 seconds on the main thread
            disposable = Flowable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadBanner(
                        activity,
                        fake,
                        viewGroup,
                        bannerId,
                        placement,
                        adListener
                    )
                }
            return
        }

        // Disposes any retry still pending, for example when loadBanner is called directly while a
        // timer is running.
        disposable?.dispose()
        activity.get()?.lifecycle?.addObserver(this)
        this.callback = adListener
        val banner =
            MaxAdView(bannerId, MaxAdFormat.BANNER, AppLovinManager.provider.get().getSdk(), activity.get())
        banner.setRevenueListener(PlacementRevenueListener(placement))
        banner.setListener(BannerAdListener(this, placement))
        // Height is 90 dp on tablets and 50 dp on phones, converted to pixels and truncated. At
        // density 2.75 a phone banner gets 50 × 2.75 = 137.5, so 137 px.
        val dimensionPixels: Int = if (AppLovinSdkUtils.isTablet(banner.context)) {
            (90 * banner.context.resources.displayMetrics.density).toInt()
        } else {
            (50 * banner.context.resources.displayMetrics.density).toInt()
        }
        // The banner spans the full width of the container.
        banner.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixels)
        banner.setBackgroundColor(Color.TRANSPARENT)
        // The view joins the hierarchy before the Amazon request, so it is already attached when
        // AmazonBidCallback starts the MAX load.
        viewGroup.addView(banner)
        Logger.log(Log.VERBOSE, "SDK-AD", "banner load")
        configureAmazonBid(banner)
        AdEventLogger.logAdEvent(
            "adsdk_request",
            banner.adUnitId,
            "",
            "",
            placement,
            "banner"
        )
        adView = banner
    }

    /**
     * Requests an Amazon bid that matches the MAX format: LEADER on tablets and BANNER on phones.
     * The slot ID comes from the matching manifest meta-data key. If the key is missing, the slot
     * ID stays empty and the request is still sent.
     */
    private fun configureAmazonBid(adView: MaxAdView) {
        //Request bid from Amazon
        val format: MaxAdFormat

        var slotId = ""

        if (AppLovinSdkUtils.isTablet(adView.context)) {
            format = MaxAdFormat.LEADER
            val appInfo = adView.context.packageManager
                .getApplicationInfo(
                    adView
                        .context.packageName,
                    PackageManager.GET_META_DATA
                )
            val value: String? = appInfo.metaData?.getString("AmazonTabletBannerSlotId")
            if (value != null) {
                slotId = value

            }
        } else {
            format = MaxAdFormat.BANNER
            val appInfo = adView.context.packageManager
                .getApplicationInfo(
                    adView
                        .context.packageName,
                    PackageManager.GET_META_DATA
                )
            val value: String? = appInfo.metaData?.getString("AmazonBannerSlotId")
            if (value != null) {
                slotId = value

            }
        }
        val amazonAdSize = DTBAdSize(format.size.width, format.size.height, slotId)
        val adLoader = DTBAdRequest()
        adLoader.setSizes(amazonAdSize)
        // The callback loads the MAX view on both success and failure, so no banner loads until
        // Amazon answers.
        adLoader.loadAd(
            AmazonBidCallback(adView)
        )

    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
            }
            Lifecycle.Event.ON_START -> {
                adView?.startAutoRefresh()

            }
            Lifecycle.Event.ON_RESUME -> {

            }
            Lifecycle.Event.ON_PAUSE -> {

            }
            // Auto-refresh runs only between ON_START and ON_STOP, while the activity is visible.
            Lifecycle.Event.ON_STOP -> {
                adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                adView?.stopAutoRefresh()

            }
            // Stops the retry and drops the listener. The view is removed from its parent before
            // it is destroyed, and finally this object stops observing so no further events reach
            // it.
            Lifecycle.Event.ON_DESTROY -> {
                disposable?.dispose()
                callback = null
                adView?.apply {
                    (adView!!.parent as? ViewGroup)?.removeView(this)
                    destroy()
                }

                adView = null

                source.lifecycle.removeObserver(this)
            }
            Lifecycle.Event.ON_ANY -> {
            }
        }
    }
}
