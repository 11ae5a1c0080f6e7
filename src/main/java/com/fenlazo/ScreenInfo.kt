/*
 * Reads screen traits from the application registered in AppHolder. Each value is computed by a
 * lazy block on first access and then reused for the life of the process. Screen size uses real
 * display metrics, which include system decoration areas.
 */
package com.fenlazo

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenInfo {

	/**
	 * Large and extra-large screen layout classes both count as tablets.
	 */
	private val isTabletLazy:Lazy<Boolean> = lazy{
        val screenLayout = AppHolder.application().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private val screenSizeLazy:Lazy<ScreenSize> = lazy{
        val app = AppHolder.application()
        val screenSize = ScreenSize()
        var diagonalInches = defaultValue
        var displayMetrics = DisplayMetricsProvider.getDisplayMetrics(app, false)
        displayMetrics = DisplayMetricsProvider.getDisplayMetrics(app, true)

        // Width and height are in pixels. Dividing them by the dpi values below gives inches, for
        // example 1080 / 440 ≈ 2.45.
        screenSize.width = displayMetrics.widthPixels
        screenSize.height = displayMetrics.heightPixels

        screenSize.xdpi = displayMetrics.xdpi
        screenSize.ydpi = displayMetrics.ydpi

        val widthInches = screenSize.width / screenSize.xdpi
        val heightInches = screenSize.height / screenSize.ydpi

        diagonalInches = Math.sqrt(( widthInches * widthInches + heightInches * heightInches ).toDouble()).toInt()
        screenSize
    }

    public val defaultValue:Int = 0

    object DisplayMetricsProvider {
        fun getDisplayMetrics(application: Application, getRealMetrics: Boolean): DisplayMetrics {
            val dm = DisplayMetrics()
            val wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            // When there is no default display, a zero-filled DisplayMetrics is returned.
            if (display != null) {
                if (getRealMetrics) {
                    display.getRealMetrics(dm)
                } else {
                    display.getMetrics(dm)
                }
            }
            return dm
        }
    }

    /**
     * Plain mutable holder whose fields stay at zero until the size lazy block fills them.
     */
    class ScreenSize {
        public var width:Int = 0
        public var height:Int = 0
        public var xdpi:Float = 0.0f
        public var ydpi:Float = 0.0f
    }

}
