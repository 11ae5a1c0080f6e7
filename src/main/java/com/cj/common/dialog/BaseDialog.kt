/*
 * Base dialog that, when shown, stretches its window to fill the screen in immersive full-screen
 * mode and, on Android P and later, lets it extend into the display cutout along the short edges.
 * With needShowAnim true, which is the default, show plays a short scale bounce on the decor view,
 * and dismiss hands the window to LoadingDialogHelper.animateDismiss. The isDismissing flag makes
 * that dismiss path run once per request. Subclasses set needShowAnim through a constructor or in
 * their own init, and can call resetDialogWidth after setContentView to size a card view to the
 * screen width.
 */
package com.cj.common.dialog

import com.cj.R
import app.util.DisplayUtils
import app.util.LoadingDialogHelper
import app.dispatch.WindowLayoutCompat

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager

open class BaseDialog : Dialog {
    protected var needShowAnim = true
    protected var isDismissing = false

    override fun dismiss() {
        if (!needShowAnim) {
            super.dismiss()
            return
        }
        // A dismiss already in progress ignores further calls; the callback below clears the flag
        // and then runs the real Dialog dismiss.
        if (isDismissing) return

        isDismissing = true
        LoadingDialogHelper.animateDismiss(window, Runnable { isDismissing = false; super@BaseDialog.dismiss() })
    }


    constructor(context: Context?) : super(context!!, R.style.DialogTheme)


    constructor(context: Context?, theme: Int) : super(context!!, theme)

    constructor(context: Context?, needShowAnim: Boolean) : this(context!!, needShowAnim, R.style.DialogTheme)

    constructor(context: Context?, needShowAnim: Boolean, theme: Int) : super(context!!, theme) {
        this.needShowAnim = needShowAnim
    }

    override fun show() {
        // A dialog context may be a theme wrapper around the Activity, so it is unwrapped once
        // before checking whether that Activity is finishing or destroyed; in that case show
        // returns early without showing.
        var context = context
        if (context is ContextThemeWrapper) {
            context = context.baseContext
        }
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val window = window

        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            WindowLayoutCompat.setCutoutModeShortEdges(layoutParams)
            window.attributes = layoutParams
        }
        super.show()

        if (!needShowAnim) {
            return
        }

        val view = this.window?.decorView ?: return

        val animation = AnimatorSet()
        // Each axis goes 0.95 to 1.02 to 1.0, giving a slight overshoot; the set's 150 ms duration
        // is applied to every child animator.
        var animation1 = ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1.02f)
        var animation2 = ObjectAnimator.ofFloat(view, "scaleX", 1.02f, 1.0f)
        animation.playSequentially(animation1, animation2)

        animation1 = ObjectAnimator.ofFloat(view, "scaleY", 0.95f, 1.02f)
        animation2 = ObjectAnimator.ofFloat(view, "scaleY", 1.02f, 1.0f)
        animation.playSequentially(animation1, animation2)
        animation.duration = 150L
        animation.start()
    }

    protected open fun resetDialogWidth(): Int {
        val view = findViewById<View>(R.id.cardView)
        return resetDialogWidth(20, view)
    }

    protected fun resetDialogWidth(margin: Int, view: View): Int {
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // The margin is in dp and applies to each side; e.g. a 1080 px screen, margin 20 and
        // density 3 give 1080 - 120 = 960 px.
        val width = screenWidth - (margin * 2f * context.resources.displayMetrics.density).toInt()

        val param = view.layoutParams
        param.width = width
        view.layoutParams = param
        return param.width
    }
}
