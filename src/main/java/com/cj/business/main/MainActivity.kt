/*
 * Hosts the four-page main screen: a pager that cannot be swiped, whose page is chosen by the
 * bottom bar or by a daily-banner event, with the chosen index also kept in a static field in the
 * companion. The activity registers with EventBus in onCreate and unregisters in onDestroy. While
 * registered, it preloads ads when the SDK finishes starting, shows an interstitial on mid-exit
 * events, queues a rate dialog when the result screen finishes and slides in an unfinished-image
 * tip. Back presses go to the fragments first and then to a two-press exit, and onResume asks once
 * for notification permission and schedules the next queued dialog.
 */
package com.cj.business.main

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import adsdk.AdSdkInitCompleteEvent

import app.popup.DialogQueue
import app.util.MainThreadUtils
import app.util.ToastHelper

import com.cj.R
import com.cj.business.main.tab.MainBottomBarView
import com.cj.common.AppSetting
import com.cj.common.ads.AdsManager
import com.cj.common.dialog.RateUsDialog
import com.cj.common.model.event.DailyBannerClickedEvent
import com.cj.common.model.event.MainTabChangedEvent
import com.cj.common.model.event.ResultActivityFinishedEvent
import com.cj.common.model.event.ShowMidExitInterEvent
import com.cj.common.model.event.ShowUnFinishImageTipEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.music.SoundManager
import com.cj.common.notchtools.NotchTools
import com.cj.common.purchase.CJPurchase
import com.cj.common.ui.BaseActivity
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.ScrollableViewPager

import kotlin.system.exitProcess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), View.OnClickListener {

    private var viewPager: ScrollableViewPager? = null
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Time in ms of the last back press that showed the hint; starting at 0 means the first press
     * always shows it.
     */
    private var lastBackPressTime: Long = 0
    private var bottomBar: MainBottomBarView? = null
    private var unFinishTip: UnFinishImageTipView? = null
    /**
     * Set by the sticky tip event and read later, when the delayed tip runs.
     */
    private var unFinishImage: CJImage? = null

    /**
     * Sticky, so an init event posted before this activity registers is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAdSdkInitComplete(event: AdSdkInitCompleteEvent) {
        AdsManager.preloadAllAd(this)
    }

    override fun onClick(v: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sticky events are delivered during register(), before the views below are looked up, so
        // the tip handler can run before unFinishTip is set.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)
        viewPager = findViewById(R.id.view_pager)
        // Paging is off, so pages change only through code such as the tab listener and the banner
        // event.
        viewPager!!.setPagingEnabled(false)
        viewPager!!.setDisableAnim(true)
        unFinishTip = findViewById(R.id.view_unfinished)
        // With four pages, a limit of 4 keeps every page's fragment attached, so the back-key loop
        // below also reaches hidden tabs.
        viewPager!!.offscreenPageLimit = 4
        pagerAdapter = MainPagerAdapter(
            supportFragmentManager
        )
        viewPager!!.adapter = pagerAdapter
        viewPager!!.currentItem = 0
        bottomBar = findViewById(R.id.mainBottomBarView)
        bottomBar!!.setTabListener(MainTabSelectListener(this))
        if (!AppSetting.lastOpenDailyEditIsToday()) {
            bottomBar?.showSecondBadge()
        }
        SoundManager.preloadSound()
        DialogQueue.init(this)
        CJPurchase.syncSubscriptState(this, lifecycleScope, this::onResume)
    }

    /**
     * Makes the same switch as MainTabSelectListener to tab 1, and also moves the bottom bar's
     * selection there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDailyBannerClickedEvent(event: DailyBannerClickedEvent) {
        viewPager!!.currentItem = 1
        bottomBar?.selectTab(1)
        setCurrentTab(1)
        EventBus.getDefault().post(MainTabChangedEvent(1))
    }

    override fun onDestroy() {
        super.onDestroy()
        SoundManager.release()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each BaseFragment gets the key in fragment-manager order; the first one that returns
            // true consumes it and ends the loop.
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is BaseFragment) {
                    val ret = fragment.onKeyDown(keyCode, event)
                    if (ret) {
                        return true
                    }
                }
            }
            // The first back press only shows a hint; a second one within two seconds exits
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                lastBackPressTime = System.currentTimeMillis()
                ToastHelper.show(R.string.are_you_sure_to_exit_app, Toast.LENGTH_SHORT)
                return true
            } else {
                finish()
                try {
                    Process.killProcess(Process.myPid())
                    exitProcess(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Keys other than back return false, so default handling still applies.
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMidExitEvent(event: ShowMidExitInterEvent) {
        AdsManager.showInterstitial(this, "imageExit")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // After a restore, the pager always goes back to the first page.
        viewPager!!.currentItem = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultActivityFinishedEvent(event: ResultActivityFinishedEvent) {
        DialogQueue.enqueueDialog(RateUsDialog.create(this))
    }

    /**
     * Limits the notification prompt to at most one check per activity instance; it is set even
     * when no request was made.
     */
    private var permissionRequested = false

    override fun onResume() {
        super.onResume()
        // Nothing happens until the game has been opened, and the runtime check runs only from API
        // 33; on older versions only the flag is set.
        if (AppSetting.isOpenedGame() && !permissionRequested) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permissions = arrayOf<String>(POST_NOTIFICATIONS)
                var isGrantedPermission = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isGrantedPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                        this,
                        permissions[0]
                    )
                }
                if (!isGrantedPermission) {
                    requestPermissions(permissions, 1001)
                }
            }
            permissionRequested = true
        }
        // Every resume lets the dialog queue show its next dialog after 200 ms.
        DialogQueue.scheduleNextDialog(200)
    }

    /**
     * Sticky, so a tip event posted before this activity registered is still handled; the image is
     * stored and the tip appears 1500 ms later on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onShowUnFinishImageTipEvent(event: ShowUnFinishImageTipEvent) {
        unFinishImage = event.image
        val runnable = Runnable { showUnFinishImageTip(this) }
        MainThreadUtils.postDelayed(runnable, 1500L)
    }

    companion object {

        /**
         * Static, so it outlives this activity and is shared by every instance; the tab listener
         * and the daily-banner handler write it.
         */
        private var currentTab: Int = 0

        @JvmStatic
        private fun showUnFinishImageTip(activity: MainActivity) {
            // Both the tip view and the stored image must be set by now, or the non-null
            // assertions throw.
            activity.unFinishTip!!.showImage(activity.unFinishImage!!)
        }

        fun getCurrentTab(): Int = currentTab

        fun getViewPager(activity: MainActivity): ScrollableViewPager? = activity.viewPager

        fun setCurrentTab(i: Int) {
            currentTab = i
        }
    }
}
