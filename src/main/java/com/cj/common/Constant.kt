/*
 * Holds shared constants for local storage names, MIME types, URLs and time spans. It also holds
 * two layout helpers that read resources and edit-canvas metrics each time they are called.
 */
package com.cj.common

import com.cj.App
import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics

class Constant {
    companion object {

        const val LOCAL_IMAGE_DIR_NAME: String = "imgJigsaw"
        const val LOCAL_DIFF_DIR_NAME: String = "imgDiff"
        const val ASSETS_PREFIX = "file:///android_asset/"

        const val LOCAL_IMAGE_SHARE: String = "share"

        const val PRIVACY_URL: String = "https://app.example/privacy.html"

        const val FB_URL: String = "https://www.facebook.com/ExampleGamePage"
        const val KEY_CURRENT_SKIN = "KEY_CURRENT_SKIN"//默认皮肤是 值是0

        const val ONE_HOUR: Long = (60 * 60 * 1000).toLong()
        /**
         * The multiplication happens in Int before widening: 60*60*24*1000 is 86,400,000, which
         * fits in an Int.
         */
        const val ONE_DAY: Long = (60 * 60 * 24 * 1000).toLong()
        const val JIGSAW_UNLOCK_DIAMOND: Int = 30
        const val MIME_IMAGE_JPG: String = "image/jpeg"
        const val MIME_IMAGE_PNG: String = "image/png"
        const val MIME_IMAGE_GIF: String = "image/gif"


        const val MIME_VIDEO_MP4: String = "video/mp4"

        const val DATE_FORMAT = "yyyy-MM-dd"
        /**
         * Recomputed on every access; the dimension is converted to pixels and the fraction is
         * truncated.
         */
        val contentPaddingLeft: Int get() {
            val context = App.getInstance()!!
            // Throws if App.getInstance() returns null.
            return context.resources.getDimension(R.dimen.content_padding_left).toInt()
        }


        /**
         * Scales the larger of the maximum piece width and height by the screen width, divides by
         * a per-difficulty divisor, then clamps to 20..100 and truncates. A product of 300 gives
         * 66 at difficulty 0 and 100 at difficulty 3 (120 clamped). Any product below 20 times the
         * divisor yields 20.
         */
        fun getJigsawRightGap(screenWidth: Float, diff: Int): Int {
            val size = Math.max(
                EditCanvasMetrics.maxPieceWidth,
                EditCanvasMetrics.maxPieceHeight
            )
            // 按难度取的除数
            val divisor = when (diff) {
                0 -> 4.5f
                1 -> 4.0f
                2 -> 3.0f
                3 -> 2.5f
                4 -> 3.3f
                else -> 3.7f
            }
            val v = (size * screenWidth / divisor)
            return (Math.max(20f, Math.min(100f, v))).toInt()
        }
    }
}
