package com.cj.common.notchtools.helper

import android.content.Context

object NotchStatusBarUtils {

    /** The system's status bar height in px, 0 when the system declares none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looked up by name in the framework's resources; getIdentifier returns 0 when it is
        // absent.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
