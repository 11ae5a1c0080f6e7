package com.cj.common.dialog

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.cj.R
import app.popup.DialogQueue
import com.cj.business.game.latestDialog
import com.cj.business.game.tap
import com.cj.business.main.MainActivity
import com.cj.common.AppSetting
import com.cj.common.model.user.UserProxy
import com.fenlazo.StorageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.JigsawServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignInDialogTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    private fun tapClaim(dialog: Dialog) {
        tap(dialog.findViewById(R.id.action_btn))
        // 3 s covers the claim's animation and the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
    }

    @Test
    fun aNewInstallIsOfferedTheCheckInAtStartAndClaimsTheDayOnce() {
        // The framework's clock (DateUtils.isToday) starts near 1970 under Robolectric: give it today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // A fresh install's first open, as BaseStartup and SplashActivity record it before the main screen.
        AppSetting.init()
        // An install time of now makes this the install's first day.
        StorageManager.StorageAccessor.instance().storage().encode("user_installed_time", System.currentTimeMillis())
        // The dialog queue is process-wide: earlier tests' MainActivity may have left it busy.
        DialogQueue::class.java.getDeclaredField("isDialogShowing").apply { isAccessible = true }.setBoolean(null, false)
        (DialogQueue::class.java.getDeclaredField("waitShowDialogList").apply { isAccessible = true }.get(null) as ArrayList<*>).clear()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // One second lets start-up queue and show its dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // The counts are read after start-up and before the claim, so only the claim changes them.
        val hints = UserProxy.hintCount
        val groups = UserProxy.splitGroupCount

        // Queued ahead of the remote popups, it is the first dialog shown.
        val offered = ShadowDialog.getShownDialogs().first()
        assertTrue(offered is SignInDialog)
        tapClaim(offered)
        // A claim grants one hint and one split group.
        assertEquals(hints + 1, UserProxy.hintCount)
        assertEquals(groups + 1, UserProxy.splitGroupCount)
        assertFalse(offered.isShowing)

        // The library's check-in entry reopens it the same day: the day is claimed, a tap gives nothing more.
        val entry = activity.findViewById<View>(R.id.view_checkin)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        val reopened = latestDialog()
        // A new SignInDialog is shown, not the first one again.
        assertTrue(reopened is SignInDialog && reopened !== offered && reopened.isShowing)
        tapClaim(reopened)
        // The counts are unchanged by the second claim.
        assertEquals(hints + 1, UserProxy.hintCount)
        assertEquals(groups + 1, UserProxy.splitGroupCount)
    }
}
