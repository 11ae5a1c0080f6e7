package com.cj.common.dialog

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.cj.R
import com.cj.common.model.user.UserProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignInDialogTest {
    private fun tapClaim() {
        val button = ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_btn)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
    }

    @Test
    fun checkInGrantsTheDaysRewardOncePerDay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val hints = UserProxy.hintCount
        val groups = UserProxy.splitGroupCount

        SignInDialog.showDialog(activity)
        tapClaim()
        assertEquals(hints + 1, UserProxy.hintCount)
        assertEquals(groups + 1, UserProxy.splitGroupCount)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Reopened the same day: the day is claimed, a tap gives nothing more.
        SignInDialog.showDialog(activity)
        tapClaim()
        assertEquals(hints + 1, UserProxy.hintCount)
        assertEquals(groups + 1, UserProxy.splitGroupCount)
    }
}
