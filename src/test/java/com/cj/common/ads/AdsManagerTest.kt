/*
 * Robolectric tests of AdsManager showing rewarded, interstitial and banner placements against a
 * local JigsawServer whose address is put in the "jigsaw.server" system property. Before each
 * test, setup waits for the start-up to store a non-empty mediation config in MmkvStore, preloads
 * every placement on a fresh activity and waits until the hint video and the enter interstitial
 * are loaded. After each test the test purchases are cleared and the subscription synced again, so
 * a VIP state never leaks into the next test. Several tests back-date "user_installed_time" and
 * drive the main looper by hand to deliver ad callbacks.
 */
package com.cj.common.ads

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.cj.business.game.idle
import com.cj.business.game.idleUntil
import com.cj.common.model.user.UserProxy
import com.cj.common.purchase.CJPurchase
import com.fenlazo.StorageManager
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.applovin.AppLovinManager
import com.fenlazo.ad.utils.MmkvStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.JigsawServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    companion object {
        /**
         * The companion's init runs once when the class is initialized, so the property is set
         * before the first test's setup runs.
         */
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /**
     * Assigned in preload and also used by syncSubscription in the after-step; reading it before
     * preload runs throws.
     */
    private lateinit var activity: AppCompatActivity

    /** The start applied the server's ad config; the app preloads its placements. */
    @Before
    fun preload() {
        // Preloading starts only once the mediation config string is non-empty, waiting up to 5000
        // ms.
        idleUntil(5000) { MmkvStore.getInstance().getString("mediationConfig").isNotEmpty() }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AdsManager.preloadAllAd(activity)
        // Tests show these two placements without loading them again, so both must report loaded
        // here.
        idleUntil(5000) { AdsManager.isLoaded(AdsManager.POSITION_VIDEO_HINT) && AdsManager.isLoaded(AdsManager.POSITION_INTER_ENTER) }
    }

    @After
    fun noPurchases() {
        // Purchases are cleared first and then synced, so the app's subscription state goes back
        // to no purchases.
        BillingClient.clearOwnedPurchasesForTests()
        syncSubscription()
    }

    /**
     * Blocks until the sync's callback sets the flag, for up to 5000 ms; the callback's argument
     * is ignored.
     */
    private fun syncSubscription() {
        var done = false
        CJPurchase.syncSubscriptState(activity, activity.lifecycleScope) { done = true }
        idleUntil(5000) { done }
    }

    @Test
    fun aRewardedShowOnALoadedPlacementReachesTheReward() {
        val rewards = mutableListOf<String?>()
        // Only successful reward calls are recorded, so the list holds one entry per granted
        // reward.
        val shown = AdsManager.showRewardVideo(activity, AdsManager.POSITION_VIDEO_HINT, object : AdListener {
            override fun loadAd(placement: String?) {}
            override fun loadAd(extraMap: HashMap<String, Any>?) {}
            override fun reward(type: String?, success: Boolean, data: HashMap<String, Any>?) {
                if (success) rewards.add(type)
            }
            override fun close(position: String?) {}
        })
        // The show returns true at once, but the reward arrives only after the main looper is
        // idled below.
        assertTrue(shown)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(AdsManager.POSITION_VIDEO_HINT), rewards)
    }

    @Test
    fun aBackgroundInterstitialDuringARewardedShowKeepsItsReward() {
        // 3 * 86_400_000 ms puts the install three days back, past the newcomer's first day.
        StorageManager.getInstance().storage().encode("user_installed_time", System.currentTimeMillis() - 3 * 86_400_000L)
        idleUntil(5000) { AdsManager.isLoaded(AdsManager.POSITION_INTER_BACKGROUND) }
        // The 30 s interstitial gap runs on the wall clock, process-wide: an earlier test's interstitial may have started it.
        AdsManager::class.java.getDeclaredField("last_inter_show_time").apply { isAccessible = true }.setLong(null, 0L)
        val rewards = mutableListOf<String?>()
        // This listener records every reward call, whatever its flag, so a second or lost reward
        // would change the list.
        assertTrue(AdsManager.showRewardVideo(activity, AdsManager.POSITION_VIDEO_HINT, object : SimpleAdListener() {
            override fun reward(position: String?, rewarded: Boolean, map: HashMap<String, Any>?) { rewards.add(position) }
        }))
        // The app comes back to the foreground while the video shows: a background interstitial goes up too.
        AdsManager.showBackground2FgAd(activity)
        // Idling delivers both shows' callbacks; the hint placement must still have exactly one
        // reward.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(AdsManager.POSITION_VIDEO_HINT), rewards)
    }

    @Test
    fun aVipUserGetsNoInterstitial() {
        // A user past the newcomer's first day, so only VIP stands between them and the ad.
        StorageManager.getInstance().storage().encode("user_installed_time", System.currentTimeMillis() - 3 * 86_400_000L)
        // A weekly subscription is owned and synced, so the first showInterstitial must return
        // false.
        BillingClient.addOwnedPurchaseForTests("sub.weekly")
        syncSubscription()
        assertTrue(UserProxy.isVip())
        assertFalse(AdsManager.showInterstitial(activity, AdsManager.POSITION_INTER_ENTER, needGapCheck = false))

        // With the purchase gone and synced, the same call returns true; idling lets that show
        // finish before the after-step.
        BillingClient.clearOwnedPurchasesForTests()
        syncSubscription()
        assertTrue(AdsManager.showInterstitial(activity, AdsManager.POSITION_INTER_ENTER, needGapCheck = false))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFloorInterstitialIsReadyAgainTwoSecondsAfterEachShow() {
        StorageManager.getInstance().storage().encode("user_installed_time", System.currentTimeMillis() - 3 * 86_400_000L)
        idleUntil(5000) { AdsManager.isLoaded(AdsManager.POSITION_INTER_FLOOR) }
        // Three rounds check the placement reloads after every show, not just the first.
        repeat(3) {
            assertTrue(AdsManager.showInterstitial(activity, AdsManager.POSITION_INTER_FLOOR, needGapCheck = false))
            shadowOf(Looper.getMainLooper()).idle()
            // Dismissed: the reload waits its backoff, then the load is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(AdsManager.isLoaded(AdsManager.POSITION_INTER_FLOOR))
        }
    }

    @Test
    fun aBannerWaitingForTheSdkIsDroppedWithItsScreen() {
        // The real SDK instance is kept to restore later, while an uninitialized one makes the
        // banner wait.
        val sdk = AppLovinManager.getInstance()
        AppLovinManager.setInstance(AppLovinManager()) // not initialized yet
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val container = FrameLayout(screen.get())
        AdsManager.showBanner(screen.get(), AdsManager.POSITION_BANNER_EDIT_IMG, container)
        // The screen is destroyed before the real SDK instance comes back.
        screen.pause().stop().destroy()
        AppLovinManager.setInstance(sdk)
        // The banner retries 5 s after its call.
        Thread.sleep(5500)
        idle()
        // No banner view was added to the destroyed screen's container.
        assertEquals(0, container.childCount)
    }
}
