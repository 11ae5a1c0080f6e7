package com.cj.business.game.edit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.common.model.jigsaw.CJImage

/**
 * Preview over the board: shows the whole picture where the board lies. A tap on it ends the
 * preview through the end action given to showPreview.
 */
class JigsawPreviewView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var bitmap: Bitmap? = null
    private var endAction: Runnable? = null

    init {
        setOnClickListener {
            // The action is cleared before it runs, so a second tap cannot run it twice.
            val end = endAction
            endAction = null
            end?.run()
        }
    }

    fun showPreview(show: Boolean, image: CJImage, end: Runnable) {
        if (show) {
            // Decoded on the first show only, then kept for later shows.
            if (bitmap == null) {
                // The 2048-px source is read at a quarter of its size, enough for a preview.
                val opts = BitmapFactory.Options()
                opts.inSampleSize = 4
                // decodeFile gives null if the file cannot be read; onDraw then draws nothing, and
                // the next show tries again.
                bitmap = BitmapFactory.decodeFile(image.getLocalStorePathByName(CJImage.FN_SOURCE).absolutePath, opts)
            }
            endAction = end
            visibility = VISIBLE
            invalidate()
        } else {
            // Hiding drops the action, so a tap cannot end a preview that has already ended.
            endAction = null
            visibility = GONE
        }
    }

    override fun onDraw(canvas: Canvas) {
        val source = bitmap ?: return
        // A null source rect draws the whole bitmap scaled into the preview rect.
        canvas.drawBitmap(source, null, EditCanvasMetrics.getPreviewRect(), paint)
    }
}
