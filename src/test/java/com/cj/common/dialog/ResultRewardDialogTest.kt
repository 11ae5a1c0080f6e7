/*
 * Robolectric tests, with native graphics on a 360x640 dp xhdpi screen, of the reward dialog shown
 * after a finished image. Each test sets PixelABTestManager's cached isRate3 by reflection to
 * choose ResultRewardDialog or ResultRewardRate3Dialog, shows it on a screen whose "double"
 * rewarded video is loaded, taps a button and checks the change in UserProxy's hint or split group
 * count. The after-step sets the cache back to null so a later test reads the A/B value again.
 */
package com.cj.common.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cj.R
import com.cj.business.game.idle
import com.cj.business.game.tap
import com.cj.common.abtest.PixelABTestManager
import com.cj.common.ads.AdsManager
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.user.UserProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ResultRewardDialogTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /** A screen to show the dialog on, with the "double" rewarded video loaded. */
    private fun screen(): Activity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AdsManager.preloadAllAd(activity)
        // Polls at most 50 times at 100 ms, about 5 s, before the assert below.
        repeat(50) { if (!AdsManager.isLoaded("double")) idle(100) }
        assertTrue(AdsManager.isLoaded("double"))
        return activity
    }

    /** Shows the reward dialog as the result screen does and returns it. */
    private fun show(activity: Activity, difficulty: Int): BaseDialog {
        // The id carries the difficulty, so images shown with different difficulties have
        // different ids.
        ResultRewardDialog.showRewardForCJImage(activity, CJImage(id = "reward-$difficulty", difficulty = difficulty))
        // 800 ms lets the dialog open before the latest shown dialog is taken.
        idle(800)
        return ShadowDialog.getLatestDialog() as BaseDialog
    }

    /**
     * Writes the field on the PixelABTestManager object; null clears the cached value.
     */
    private fun rate3Cache(value: Boolean?) {
        PixelABTestManager::class.java.getDeclaredField("isRate3").apply { isAccessible = true }
            .set(PixelABTestManager, value)
    }

    @After
    fun forgetRate3() = rate3Cache(null)

    @Test
    fun claimGrantsOneHint() {
        rate3Cache(false)
        // With difficulty 0 the reward is a hint, claimed here without a video.
        val dialog = show(screen(), 0)
        assertTrue(dialog is ResultRewardDialog)
        val before = UserProxy.hintCount
        tap(dialog.findViewById(R.id.laterBtn))
        idle(2000)
        assertEquals(before + 1, UserProxy.hintCount)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rewardedVideoGrantsTwoSplitGroups() {
        rate3Cache(false)
        // With difficulty 2 the video's reward is split groups, two of them.
        val dialog = show(screen(), 2)
        val before = UserProxy.splitGroupCount
        tap(dialog.findViewById(R.id.actionBtn))
        idle(2000)
        assertEquals(before + 2, UserProxy.splitGroupCount)
        assertFalse(dialog.isShowing)
    }

    /** With the A/B value isRate3 (as PixelABTestManager holds it) the rate-3 dialog opens; a rewarded video grants the rate shown. */
    @Test
    fun rate3DialogGrantsTheRateAfterVideo() {
        rate3Cache(true)
        val dialog = show(screen(), 0)
        assertTrue(dialog is ResultRewardRate3Dialog)
        val before = UserProxy.hintCount
        val rate = dialog.findViewById<ScrollRateLayout>(R.id.scroll_rate_v)
        tap(dialog.findViewById(R.id.actionBtn))
        // The rate is read 100 ms after the tap and the grant checked after 2000 ms more; the hint
        // count must rise by exactly that rate, from 1 to 3.
        idle(100)
        val granted = rate.currentRate
        idle(2000)
        assertTrue(granted in 1..3)
        assertEquals(before + granted, UserProxy.hintCount)
        assertFalse(dialog.isShowing)
    }

    /** A second tap on claim while the first reward flies to its badge gives nothing more. */
    @Test
    fun rate3ClaimTappedTwiceGrantsOneHint() {
        rate3Cache(true)
        val dialog = show(screen(), 0)
        val before = UserProxy.hintCount
        // The second tap comes 1000 ms after the first, while the first reward is still animating.
        tap(dialog.findViewById(R.id.do_claim_tv))
        idle(1000)
        tap(dialog.findViewById(R.id.do_claim_tv))
        idle(3000)
        assertEquals(before + 1, UserProxy.hintCount)
    }
}
