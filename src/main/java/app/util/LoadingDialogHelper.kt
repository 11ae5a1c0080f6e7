/*
 * Keeps at most one LoadingDialog in a shared field. It creates the dialog only for a live
 * Activity and clears the field on dismiss or cancel, so the next showDialog can open a new one.
 * animateDismiss separately plays a scale-and-fade exit on a window and runs a callback when it
 * ends.
 */
package app.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.view.Window
import com.cj.common.dialog.LoadingDialog

/**
 * loading dialog
 */
object LoadingDialogHelper {


    private var dialog: LoadingDialog? = null


    @JvmStatic
    fun onDialogCancel(listener: DialogInterface.OnCancelListener?, di: DialogInterface?) {
        // Clearing the field first lets a later showDialog create a fresh dialog after the user
        // cancels.
        dialog = null
        listener?.onCancel(di)
    }

    @JvmStatic
    fun animateDismiss(window: Window?, endAction: Runnable) {
        if (window == null) {
            return
        }
        val view = window.decorView
        val animatorSet = AnimatorSet()
        var firstAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.02f)
        var secondAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.02f, 0.7f)
        // Each playSequentially call chains one property's two steps, and the three chains start
        // together. The window grows to 1.02 and then shrinks to 0.7, while alpha holds at 1 and
        // then fades to 0. The set's 180 ms duration applies to each step, so the exit lasts about
        // 360 ms.
        animatorSet.playSequentially(firstAnimator, secondAnimator)
        firstAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.02f)
        secondAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.02f, 0.7f)
        animatorSet.playSequentially(firstAnimator, secondAnimator)
        firstAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f)
        secondAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        animatorSet.playSequentially(firstAnimator, secondAnimator)
        animatorSet.duration = 180
        animatorSet.addListener(RunnableAnimationListener(endAction))
        animatorSet.start()
    }

    @JvmStatic
    fun dismissDialog() {
        try {
            // With no dialog the assertion throws and is caught, so dismissing with nothing shown
            // only logs a trace.
            dialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog = null
    }

    /**
     * 显示加载中对话框
     */
    @JvmStatic
    fun showDialog(
        context: Activity?,
        withLoading: Boolean
    ) {
        try {
            if (dialog == null && (context != null && !context.isDestroyed)) {
                dialog =
                    LoadingDialog(context, withLoading)
                dialog!!.setOnCancelListener {
                    LoadingDialogHelper.onDialogCancel(null, it)
                }
                dialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
