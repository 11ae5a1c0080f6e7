/*
 * Checks MainActivity's bottom bar and back key under Robolectric. startMain builds the activity
 * and idles the main looper for 500 ms so work posted during start-up runs before anything is
 * read, and tabIcon compares icons by the resource id Robolectric records for each tab's drawable.
 */
package com.cj.business.main

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.cj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.JigsawServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        /**
         * The app reads the server address from this property, so it is set before any activity is
         * built.
         */
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    private fun startMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        return activity
    }

    private fun tabIcon(activity: MainActivity, tabId: Int) =
        shadowOf(activity.findViewById<View>(tabId).findViewById<ImageView>(R.id.tab_icon).drawable).createdFromResId

    @Test
    fun tabTapSwitchesPageAndBarTogether() {
        val activity = startMain()
        // The click goes to the tab's click area, not to the tab view itself.
        activity.findViewById<View>(R.id.tab_item_three).findViewById<View>(R.id.tab_click_area).performClick()
        // Page indices start at 0, so the third tab shows page 2.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(R.drawable.selector_make_puzler, tabIcon(activity, R.id.tab_item_three))
        assertEquals(R.drawable.normal_main_riddle, tabIcon(activity, R.id.tab_item_one))
    }

    @Test
    fun firstBackPressShowsExitHintAndKeepsTheApp() {
        val activity = startMain()
        // Cleared so a toast from start-up cannot satisfy the check.
        ShadowToast.reset()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.are_you_sure_to_exit_app),
            ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(activity.window.decorView.isAttachedToWindow)
    }
}
