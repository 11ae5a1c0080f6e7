package com.cj.common.notchtools

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import app.dispatch.WindowLayoutCompat

/**
 * Full-screen layout on screens with a notch (display cutout).
 */
class NotchTools private constructor() {

    /**
     * Full screen with the status bar hidden, the content also drawn beside the notch
     * (cutout mode short edges, API 28+).
     */
    fun fullScreenUseStatus(activity: Activity) {
        val window = activity.window
        // Hides the status bar on every API level; the cutout step below only adds to it.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Cutout modes exist from API 28; older systems keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            WindowLayoutCompat.setCutoutModeShortEdges(layoutParams)
            // Assigned back so the window applies the changed attributes.
            window.attributes = layoutParams
        }
    }

    companion object {
        /**
         * One shared instance; the class holds no state.
         */
        private val fullScreenTools = NotchTools()

        @JvmStatic
        fun getFullScreenTools(): NotchTools = fullScreenTools
    }
}
