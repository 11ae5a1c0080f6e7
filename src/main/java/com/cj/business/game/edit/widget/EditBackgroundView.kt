/*
 * Shows an image resource as the edit-area background and, once setShowBitmap(true) is called,
 * draws a mark bitmap centered over it. The mark is decoded from a dark or light drawable chosen
 * by skinIndex and scaled so its width matches skin_mark_size, keeping the aspect ratio. onDraw
 * draws it after the normal image, so it sits on top.
 */
package com.cj.business.game.edit.widget

import com.cj.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 编辑区背景 View：可在中央叠加一张按皮肤序号选择并缩放后的图。
 */
class EditBackgroundView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    private var scaledBitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showBitmap = false

    fun setShowBitmap(show: Boolean) {
        showBitmap = show
        invalidate()
    }

    fun setBackgroundImage(skinIndex: Int, resId: Int) {
        // The scaled bitmap is built only on the first call, so later calls with a different
        // skinIndex keep the first bitmap and change only the image resource.
        if (scaledBitmap == null) {
            val original: Bitmap = BitmapFactory.decodeResource(
                context.resources,
                if (skinIndex <= 2) R.drawable.skin_mark_dark else R.drawable.skin_mark_light,
            )
            val size = context.resources.getDimension(R.dimen.skin_mark_size).toInt()
            val width = original.width
            val height = original.height
            // The ratio fits the width to the target size: a 200x100 source with size 50 gives
            // 0.25, so the result is 50x25.
            val ratio = size * 1.0f / width
            val scaledWidth = (width * ratio).toInt()
            val scaledHeight = (height * ratio).toInt()
            scaledBitmap = if (original.isRecycled) {
                null
            } else {
                try {
                    Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true)
                } catch (e: OutOfMemoryError) {
                    System.gc()
                    Runtime.getRuntime().runFinalization()
                    System.gc()
                    Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true)
                }
            }
        }
        setImageResource(resId)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = scaledBitmap
        if (showBitmap && bitmap != null) {
            // The offsets center the bitmap; a bitmap larger than the view gives negative offsets,
            // and its edges are clipped.
            canvas.drawBitmap(
                bitmap,
                (width - bitmap.width) / 2.0f,
                (height - bitmap.height) / 2.0f,
                paint,
            )
        }
    }
}
