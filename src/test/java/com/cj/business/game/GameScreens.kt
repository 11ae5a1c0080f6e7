package com.cj.business.game

import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.popup.PopupDialog
import com.cj.common.model.jigsaw.CJImage
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The picture's source as an earlier visit left it (the server's own file), for tests that are not about
 * fetching it.
 */
fun fetchedBefore(image: CJImage, colour: String) {
    // The path is relative to the working directory. Overwriting (true) keeps a copy left by an
    // earlier test from making this one fail.
    File("stubs/server/content/img/$colour.png").copyTo(image.getLocalStorePathByName(CJImage.FN_SOURCE), true)
}

/** The newest dialog, less the remote popups that MainActivity's queue shows whenever their covers have loaded. */
fun latestDialog(): Dialog = ShadowDialog.getShownDialogs().last { it !is PopupDialog }

/** Runs the main looper (and waits for io threads) until [cond] holds or [maxMs] pass. */
fun idleUntil(maxMs: Long = 8000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + maxMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        if (cond()) return true
        // The real sleep lets io threads run; idling the looper alone does not advance them.
        Thread.sleep(20)
    }
    // One last check after the deadline, so a condition met during the final sleep still counts.
    return cond()
}

/** Fails with [what] unless [cond] holds now or within 10 s of running the main looper (see [idleUntil]). */
fun waitFor(what: String, cond: () -> Boolean) = assertTrue(what, cond() || idleUntil(10000, cond))

/** Runs the main looper for [ms] in 100 ms steps, letting io threads work between them. */
fun idle(ms: Long = 1000) = repeat((ms / 100).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
    Thread.sleep(20)
}

/** A touch event at (x, y) in [view]'s own coordinates whose raw position is (rawX, rawY). */
fun touch(view: View, action: Int, x: Float, y: Float, rawX: Float = x, rawY: Float = y): Boolean {
    // The event is obtained at the raw position, then shifted so that getX/getY read (x, y) while
    // getRawX/getRawY keep the raw values.
    val ev = MotionEvent.obtain(0L, 0L, action, rawX, rawY, 0)
    ev.offsetLocation(x - rawX, y - rawY)
    val handled = view.dispatchTouchEvent(ev)
    // The event goes back to the pool and must not be touched after this.
    ev.recycle()
    return handled
}

fun tap(view: View) {
    touch(view, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f)
    touch(view, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f)
}
