/*
 * Shows ads for named placements through AdManager, falling back to a floor placement when the
 * requested one has nothing loaded. It keeps one pending listener for rewarded videos and one for
 * interstitials. reward() forwards each result to the matching listener, clears it and lowers the
 * showing counters that a successful show raised. Interstitials are limited by a 30-second gap and
 * refused for VIP and newbie users. Separately, an app open ad is loaded directly through Google
 * Mobile Ads, retried with exponential backoff and treated as expired after four hours.
 * showBackground2FgAd chooses between that ad, an interstitial and the reward dialog.
 */
package com.cj.common.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.AdManager
import com.fenlazo.ad.utils.AdEventLogger
import com.cj.business.game.edit.EditImageActivity
import com.cj.business.me.ImageCache
import com.cj.common.AppSetting
import com.cj.common.Constant
import com.cj.common.model.user.UserProxy
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

object AdsManager : AdListener {

    const val POSITION_VIDEO_HINT = "hint"
    const val POSITION_VIDEO_IMAGE_UNLOCK = "imageUnlock"
    const val POSITION_VIDEO_WATERMARK = "watermark"
    const val POSITION_VIDEO_QUADRANT = "quadrant"
    
    const val POSITION_BANNER_EDIT_IMG = "banner"
    
    const val POSITION_INTER_ENTER = "imageEnter"
    const val POSITION_INTER_EXIT = "imageExit"
    const val POSITION_VIDEO_DOUBLE = "double"
    const val POSITION_INTER_BACKGROUND = "background"
    const val POSITION_VIDEO_SIGN_IN = "signin"
    const val POSITION_VIDEO_FLOOR = "floor_admob_reward"
    const val POSITION_INTER_FLOOR = "floor_admob"
    const val POSITION_VIDEO_BACKGROUND = "backgroundVideo"

    /**
     * preloadAllAd hands every placement constant listed here to AdManager in one call.
     */
    private val SUPPORTED_POSITIONS = arrayOf(
        POSITION_VIDEO_HINT, POSITION_VIDEO_IMAGE_UNLOCK, POSITION_VIDEO_WATERMARK, POSITION_VIDEO_QUADRANT,
        POSITION_BANNER_EDIT_IMG,
        POSITION_INTER_ENTER, POSITION_INTER_EXIT, POSITION_VIDEO_DOUBLE, POSITION_INTER_BACKGROUND,
        POSITION_VIDEO_SIGN_IN, POSITION_VIDEO_FLOOR, POSITION_INTER_FLOOR, POSITION_VIDEO_BACKGROUND
    )

    /**
     * reward() lowers videoShowingCount for these placements; the banner placement is in neither
     * this list nor INTER_POSITIONS, so it never touches a counter.
     */
    private val VIDEO_POSITIONS = arrayOf(
        POSITION_VIDEO_HINT, POSITION_VIDEO_IMAGE_UNLOCK, POSITION_VIDEO_WATERMARK, POSITION_VIDEO_QUADRANT,
        POSITION_VIDEO_DOUBLE, POSITION_VIDEO_SIGN_IN, POSITION_VIDEO_FLOOR, POSITION_VIDEO_BACKGROUND
    )

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    /**
     * Prefers the requested placement, then the floor placement if it is loaded, otherwise returns
     * false without calling showAd. Example: "hint" not loaded and "floor_admob_reward" loaded
     * means the floor ad is shown. Its result then arrives under the floor name, which is also in
     * the counter lists, so the counters still balance.
     */
    private fun showAdWithFloorPlacement(activity: Activity, position: String, floorPosition: String): Boolean {
        var usedPos = position
        if (!AdManager.instance.hasLoadedAd(position)) {
            usedPos = if (floorPosition.isNotEmpty() && AdManager.instance.hasLoadedAd(floorPosition)) {
                floorPosition
            } else {
                ""
            }
        }

        if (usedPos.isEmpty()) return false
        return AdManager.instance.showAd(activity, usedPos, this)
    }

    /**
     * Decides whether reward() answers interCallback or frontCallback.
     */
    private val INTER_POSITIONS = arrayOf(
        POSITION_INTER_ENTER,
        POSITION_INTER_EXIT,
        POSITION_INTER_BACKGROUND,
        POSITION_INTER_FLOOR
    )
    /**
     * The interstitial floor placement is left out, so a floor interstitial finishing does not
     * restart the gap timer.
     */
    private val canResetInterTimeArray = listOf(
        POSITION_INTER_ENTER,
        POSITION_INTER_EXIT,
        POSITION_INTER_BACKGROUND,
    )
    /**
     * Raised only when a show actually starts and lowered in reward(); showBackground2FgAd reads
     * both counters to avoid stacking ads.
     */
    private var interShowingCount = 0
    private var videoShowingCount = 0

    override fun loadAd(position: String?) {
    }

    /**
     * Only clears the callback after forwarding, so one show delivers at most one reward to its
     * caller; an interstitial answers interCallback, so a video's pending frontCallback stays.
     * Showing counters are decremented here, so a show that never reaches reward leaves them raised.
     */
    override fun reward(position: String?, rewarded: Boolean, map: HashMap<String, Any>?) {
        if (INTER_POSITIONS.contains(position)) {
            interCallback?.reward(position, rewarded, map)
            interCallback = null
        } else {
            frontCallback?.reward(position, rewarded, map)
            frontCallback = null
        }
        if (canResetInterTimeArray.contains(position)) {
            last_inter_show_time = System.currentTimeMillis()
        }

        if (INTER_POSITIONS.contains(position)) interShowingCount--
        if (VIDEO_POSITIONS.contains(position)) videoShowingCount--
    }

    /**
     * Set only after a successful show. A second show started before the first result arrives
     * replaces the earlier listener, so that listener never hears back.
     */
    private var frontCallback: AdListener? = null
    private var interCallback: AdListener? = null

    override fun loadAd(map: HashMap<String, Any>?) {
    }

    override fun close(position: String?): Unit {
    }


    /**
     * True on the first day of use while fewer than two images are finished; showInterstitial
     * refuses these users.
     */
    fun isNewbieUser(): Boolean {
        return AppSetting.useDay == 0 && ImageCache.getFinishedImages().size < 2
    }

    /**
     * Exceptions from AdManager are swallowed and reported as "not loaded".
     */
    fun isLoaded(position: String): Boolean {
        try {
            return AdManager.instance.hasLoadedAd(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * When this returns false, the callback is not stored and will never be called, so the caller
     * must handle that case itself.
     */
    fun showRewardVideo(activity: Activity, position: String, callback: AdListener): Boolean {
        val isLoaded = showAdWithFloorPlacement(activity, position, POSITION_VIDEO_FLOOR)
        if (isLoaded) {
            frontCallback = callback
            videoShowingCount++
        }
        return isLoaded
    }

    /**
     * Picks at most one full-screen ad when the app returns to the foreground. It skips VIP users
     * and any app open ad that is already showing.
     */
    fun showBackground2FgAd(from: Activity) {
        if (UserProxy.isVip()) return
        if (isOpenAdShowing) return

        // Nothing is added when two interstitials, or one interstitial and one video, are counted
        // as showing.
        if (interShowingCount >= 2 || (interShowingCount == 1 && videoShowingCount == 1)) return

        // Outside the edit screen, or while any ad is counted as showing, only the background
        // interstitial or the app open ad is tried. The empty listener ignores the app open ad's
        // completion.
        if (from !is EditImageActivity || (interShowingCount != 0) || (videoShowingCount != 0)) {
            if (showInterstitial(from, POSITION_INTER_BACKGROUND)) return
            showOpenAdIfAvailable(from, object : OnShowAdCompleteListener {
                override fun onShowAdComplete() {

                }
            })
            return
        }

        // Seven days after the last watched background video, the dialog's close count is reset to
        // 0.
        var lastShowTS = AppSetting.getKV().decodeLong(AppSetting.KEY_BG_2_FG_VIDEO_LAST_TIME, 0L)
        if (System.currentTimeMillis() - lastShowTS >= 7 * Constant.ONE_DAY) {
            AppSetting.getKV().encode(AppSetting.KEY_BG_2_FG_VIDEO, 0)
        }
        val cnt = AppSetting.getKV().decodeInt(AppSetting.KEY_BG_2_FG_VIDEO, 0)

        // Two or more closes of the dialog, or no loaded background video, make the interstitial
        // the first choice. For example, after two closes with the video loaded, the dialog
        // appears only if the interstitial fails.
        if (cnt >= 2 || !isLoaded(POSITION_VIDEO_BACKGROUND)) {
            if (showInterstitial(from, POSITION_INTER_BACKGROUND)) return
            if (isLoaded(POSITION_VIDEO_BACKGROUND)) {
                BackgroundRewardDialog.showIfCan(from)
            }
        } else {
            BackgroundRewardDialog.showIfCan(from)
        }
    }

    /**
     * Starts at 0, so the first gap check always passes.
     */
    private var last_inter_show_time: Long = 0
    private val interGapTime: Int
        get() {
            return 30*1000
        }

    /**
     * The gap check comes first, then the VIP and newbie refusal, then the show with floor
     * fallback. Example: a previous interstitial ended at t, so a call at t+20s returns false and
     * a call at t+31s can show. A null listener still replaces interCallback.
     */
    fun showInterstitial(activity: Activity, position: String, listener: AdListener? = null, needGapCheck: Boolean = true): Boolean {
        if (needGapCheck) {
            if (System.currentTimeMillis() - last_inter_show_time < interGapTime) {
                return false
            }
        }

        if (UserProxy.isVip() || isNewbieUser()) return false

        val isLoaded = showAdWithFloorPlacement(activity, position, POSITION_INTER_FLOOR)
        if (isLoaded) {
            interCallback = listener
            interShowingCount++
        }
        return isLoaded
    }

    /**
     * Restarts the 30-second interstitial gap, as if an interstitial had just ended.
     */
    fun updateLastInterShowTime() {
        last_inter_show_time = System.currentTimeMillis()
    }

    fun preloadAllAd(activity: Activity) {
        AdManager.instance.preloadPlacements(activity, SUPPORTED_POSITIONS)
    }

    fun showBanner(activity: AppCompatActivity, position: String, adContainer: ViewGroup) {
        if (UserProxy.isVip()) return
        AdManager.instance.showBanner(activity, adContainer, position);
    }

    val placement = "splash"
    val placementAdId = "YOUR_APP_OPEN_AD_UNIT_ID"
    val LOG_TAG = "AppOpenAdManager"

    /**
     * Holds the loaded app open ad until it is dismissed or fails to show; both cases set it to
     * null and start a new load.
     */
    var appOpenAd: AppOpenAd? = null
    var isLoadingAd = false
    var isOpenAdShowing = false
    var retryAttempt = 0
    var loadTime: Long = 0

    /**
     * Retries are posted to the main looper, whatever thread the load callback arrives on.
     */
    val reloadAdHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }


    /**
     * Returns at once if a load is already running or a fresh ad is cached, so repeated calls
     * start at most one request.
     */
    fun loadOpenAd(context: Context) {
        if (isLoadingAd || isAdAvailable) {
            return
        }

        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context, placementAdId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time
                    retryAttempt = 0
                    ad.setOnPaidEventListener {
                        reportAdLoadedRevenue(it)
                    }
                    // Fill, request, click and impression events all go through logAdEvent with
                    // an event name as the first argument.
                    AdEventLogger.logAdEvent("adsdk_filled", placementAdId, placementAdId,
                        "", placement, "interstitial")

                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    retryAttempt++
                    // Thử tải lại
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6, retryAttempt)).toLong())
                    reloadAdHandler.postDelayed(
                        { loadOpenAd(context) },
                        delayMillis
                    )
                }

                private fun reportAdLoadedRevenue(ad: AdValue) {
                    AdEventLogger.logAdEvent("adsdk_revenue", placementAdId, placementAdId,
                        "", placement, "interstitial", ad.valueMicros / 1e6)
                    AdEventLogger.logAdValue(ad)
                }

            }
        )
        // Logged as soon as the request is issued, before either load callback runs.
        AdEventLogger.logAdEvent("adsdk_request", placementAdId, placementAdId,
            "", placement, "interstitial")


    }

    /**
     * Kiểm tra xem có quảng cáo trong cache chưa hết hạn hay không.
     */
    private val isAdAvailable: Boolean
        get() {
            // A cached ad counts as available only if it was loaded less than four hours ago;
            // otherwise a new load may start.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
        }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        return dateDifference < Constant.ONE_HOUR * numHours
    }

    /**
     * Returns true once show() is issued. With no fresh ad, it starts a load and returns false.
     * The listener runs only on dismissal, not when the ad fails to show.
     */
    private fun showOpenAdIfAvailable(activity: Activity, listener: OnShowAdCompleteListener): Boolean {
        // Nếu quảng cáo đang được hiển thị thì không làm gì.
        if (isOpenAdShowing) {
            return false
        }

        // Nếu chưa có quảng cáo nào được tải thì bắt đầu tải quảng cáo và return.
        if (!isAdAvailable) {
            loadOpenAd(activity)
            return false
        }

        // The callback is attached before show() so the dismissal and failure events reset
        // isOpenAdShowing.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Khi người dùng đóng quảng cáo
                appOpenAd = null
                isOpenAdShowing = false
                // Gọi callback để app có thể tiếp tục hành động của mình
                listener.onShowAdComplete()
                // Tải quảng cáo mới cho lần sau
                loadOpenAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                isOpenAdShowing = false
                loadOpenAd(activity) // Thử tải lại
            }

            override fun onAdShowedFullScreenContent() {
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AdEventLogger.logAdEvent("adsdk_click", placementAdId, placementAdId,
                    "", placement, "interstitial")

            }

            override fun onAdImpression() {
                super.onAdImpression()
                AdEventLogger.logAdEvent("adsdk_displayed", placementAdId, placementAdId,
                    "", placement, "interstitial")
            }
        }

        // Đặt cờ để báo hiệu quảng cáo sắp được hiển thị
        isOpenAdShowing = true
        // Hiển thị quảng cáo
        appOpenAd?.show(activity)


        return true
    }
}
