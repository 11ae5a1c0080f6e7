/*
 * Supplies the shared behaviour for activities. It keeps the window in sticky immersive fullscreen
 * by setting the system UI flags in onStart and again whenever focus returns. Key presses and
 * activity results are forwarded to the attached fragments, and the toolbar home item finishes the
 * activity. A helper adjusts a title view's top margin on large screens.
 */
package com.cj.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.util.DisplayUtils
import com.cj.R

open class BaseActivity : AppCompatActivity() {

    companion object {
        const val FRAGMENT_TAG = "fragment_tag"
        const val PARAM_EXTRA = "param_extra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The try/catch keeps a failure while setting the decor flags from stopping the activity from
     * starting; the error is only printed.
     */
    override fun onStart() {
        super.onStart()
        try {
            val decor = window.decorView
            //Hide the status bar and navigation bar and immersive mode
            val ui = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
            decor.systemUiVisibility = ui
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same flag set as in onStart is applied again each time the window regains focus, so
     * fullscreen is restored after focus returns, for example when a dialog closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decor = window.decorView
            val ui = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decor.systemUiVisibility = ui
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val fragments = supportFragmentManager.fragments
        var preventPropagation = false
        // Every BaseFragment receives the key; a true from any of them is kept.
        for (fragment in fragments) {
            if (fragment is BaseFragment) {
                // The fragment call sits on the left of the || on purpose. If the operands were
                // swapped, short-circuiting would skip every fragment after the first one that
                // returned true.
                preventPropagation = fragment.onKeyDown(keyCode, event) || preventPropagation
            }
        }
        // The default handling runs only when no fragment consumed the key.
        return preventPropagation || super.onKeyDown(keyCode, event)
    }

    /**
     * Only the toolbar home item is handled here, and it simply closes the activity; every other
     * item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The result is sent to every fragment the manager holds, whichever one started the request,
     * so each fragment has to check requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (i in fragments.indices) {
            val fragment = fragments[i]
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * On large-screen devices, resets the top margin of the given view to the title padding dimension.
     * @param titleResId
     */
    fun resetPaddingTopForLowHeightDevices(titleResId: Int) {
        // Preconditions: the view with titleResId must exist and its parent must be a
        // RelativeLayout, otherwise the non-null assignment or the cast throws. Off large screens
        // nothing changes.
        if (DisplayUtils.isLargeScreen(this)) {
            val view: View = findViewById(titleResId)
            val layoutParams: RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = resources.getDimension(R.dimen.title_padding_top).toInt()
            view.layoutParams = layoutParams
        }
    }

}
