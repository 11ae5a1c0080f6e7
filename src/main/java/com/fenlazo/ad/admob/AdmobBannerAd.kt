/*
 * Loads an AdMob adaptive banner into a caller's container and tears it down when the host
 * activity is destroyed. The constructor registers the object as a lifecycle observer; if the
 * activity reference is already cleared, no observer is added and no cleanup will run. loadBanner
 * creates the view and wires the paid-event and ad listeners. It then stores the banner as the
 * current one and logs a request event. On ON_DESTROY, the stored banner is detached from its
 * parent, destroyed, released and cleared.
 */
package com.fenlazo.ad.admob

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenlazo.ad.bean.BidderBannerAd
import com.fenlazo.ad.utils.AdEventLogger
import com.fenlazo.AppHolder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.lang.ref.WeakReference

class AdmobBannerAd(private val activityRef: WeakReference<AppCompatActivity>) : LifecycleEventObserver {

    /**
     * Holds only the most recently loaded banner, which is the one that ON_DESTROY destroys.
     */
    private var bannerAd: BidderBannerAd? = null

    init {
        val activity = activityRef.get()
        if (activity != null) {
            activity.lifecycle.addObserver(this)
        }
    }

    @SuppressLint("CheckResult")
    fun loadBanner(
        viewGroup: ViewGroup,
        bannerId: String,
        extraMap: HashMap<String, Any>
    ) {
        // Without a live activity, nothing is created, stored or logged.
        if (activityRef.get() == null) {
            return
        }

        val bidderBannerAd = BidderBannerAd()

        bidderBannerAd.admobBannerView = activityRef.get()?.let { activity ->
            AdView(activity).also { adView ->
                val windowManager = AppHolder.application().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val bannerWidthPx = if (windowManager == null) {
                    -1
                } else {
                    val point = Point()
                    windowManager.defaultDisplay.getRealSize(point)
                    point.x
                }
                // Converts the full physical screen width from pixels to dp; for example, 1080 px
                // at density 2.75 gives 392.
                val bannerWidth = (bannerWidthPx / Resources.getSystem().displayMetrics.density).toInt()
                val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, bannerWidth)
                adView.setAdSize(adSize)
                adView.setAdUnitId(bannerId)
                viewGroup.addView(adView)
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
        }

        // If the activity was cleared during the let block, admobBannerView is null and both
        // listener assignments are skipped.
        bidderBannerAd.admobBannerView?.setOnPaidEventListener(AdmobEventDispatcher(bidderBannerAd))
        bidderBannerAd.admobBannerView?.setAdListener(AdmobBannerListener(bidderBannerAd, this))

        if (extraMap.isNotEmpty()) {
            bidderBannerAd.extraData.putAll(extraMap)
        }

        bidderBannerAd.adListener = null


        bannerAd = bidderBannerAd

        var placementName = ""
        if (extraMap["placement"] is String) {
            placementName = extraMap["placement"] as String
        }
        // Records the request event under the banner format with the given placement, or an empty one.
        AdEventLogger.logAdEvent(
            eventName = "adsdk_request",
            placementId = bannerId,
            unitId = bannerId,
            placementName = placementName,
            format = "banner",
            channel = "banner"
        )
    }


    /**
     * Only ON_DESTROY is handled; every other lifecycle event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                source.lifecycle.removeObserver(this)
                bannerAd?.adListener = null;
                // The view is removed from its parent only when that parent is a ViewGroup, and
                // this happens before destroy and release.
                if (bannerAd?.admobBannerView != null) {
                    val viewGroup =
                        if (bannerAd?.admobBannerView?.parent is ViewGroup) bannerAd?.admobBannerView?.parent as ViewGroup else null

                    viewGroup?.removeView(bannerAd?.admobBannerView)
                }
                // These calls are null-safe, so with no loaded banner the destroy event only
                // unregisters the observer.
                bannerAd?.admobBannerView?.destroy()
                bannerAd?.release()
                bannerAd = null
            }
            else -> {}
        }
    }
}
