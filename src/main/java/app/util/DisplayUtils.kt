/*
 * Reads screen sizes in pixels from the WindowManager's default display, mixing the real
 * full-display metrics with the app-area metrics from getMetrics, and classifies the aspect ratio
 * from them.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        // getRealMetrics includes system decorations such as the navigation bar, unlike getMetrics
        // in getDisplayMetrics.
        display.getRealMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    @JvmStatic
    fun getActivityHeight(act: Activity?): Int {
        if (act == null) {
            return 0
        }
        val displayMetrics = getDisplayMetrics(act)
        return displayMetrics.heightPixels
    }

    @JvmStatic
    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // With no default display the metrics keep their zero defaults, so width and height read
        // as 0.
        if (wm.defaultDisplay != null) {
            val display = wm.defaultDisplay
            display.getMetrics(displayMetrics)
        }
        return displayMetrics
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        if (context == null)
            return 0
        return getDisplayMetrics(context).widthPixels
    }

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean {
        // Compares app-area width with half the real height: for a real height of 2340 and a width
        // of 1080, 1080 > 1170 is false, so the screen is not large.
        return getScreenWidth(context) > getScreenHeight(context) / 2
    }

    /**
     * The other side of isLargeScreen: the real height is at least twice the app-area width
     * (18:9 and longer phones).
     */
    @JvmStatic
    fun isLongScreen(context: Context): Boolean {
        return !isLargeScreen(context)
    }

}
