/*
 * Piece image view that draws its drawable rotated about its center and runs at most one
 * brightness flicker at a time. startFlicker builds a FlickerAnimator that scales RGB from 1.3
 * down to 1.0 over 300 ms and stores each color filter on the piece. onDraw copies that filter
 * onto the BitmapDrawable before drawing. When the value reaches 1.0, both filters are cleared,
 * the animator is released and onEnd runs.
 */
package com.cj.business.game.edit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.cj.common.model.jigsaw.CJPiece

/**
 * 编辑区小块图：可旋转绘制，并支持一次亮度闪烁动画。
 */
class EditPieceFlickerImageView(context: Context, attr: AttributeSet) : AppCompatImageView(context, attr) {

    private var animator: FlickerAnimator? = null
    private var pieceRotation = 0f

    /** 内部类：亮度从 1.3 倍回落到 1.0 倍的闪烁动画，结束时清除滤镜并执行回调 */
    inner class FlickerAnimator(
        private val piece: CJPiece,
        onEnd: Runnable?,
    ) : ValueAnimator() {

        init {
            setFloatValues(1.3f, 1.0f)
            setDuration(300L)
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Reaching exactly 1.0 marks the end; setting animator back to null is what lets
                // startFlicker accept the next flicker.
                if (value == 1.0f) {
                    piece.setFlickerFilter(null)
                    (getDrawable() as? BitmapDrawable)?.setColorFilter(null)
                    this@EditPieceFlickerImageView.animator = null
                    onEnd?.run()
                } else {
                    val matrix = ColorMatrix()
                    // For example, a value of 1.3 multiplies red, green and blue by 1.3 and leaves
                    // alpha unchanged, which brightens the piece.
                    matrix.setScale(value, value, value, 1.0f)
                    piece.setFlickerFilter(ColorMatrixColorFilter(matrix))
                }
                this@EditPieceFlickerImageView.invalidate()
            }
        }

        fun getPiece(): CJPiece = piece
    }

    fun getPieceRotation(): Float = pieceRotation

    fun startFlicker(piece: CJPiece, onEnd: Runnable?) {
        // While a flicker is running, new calls are ignored, including their onEnd.
        if (animator != null) {
            return
        }
        animator = FlickerAnimator(piece, onEnd)
        animator!!.start()
    }

    fun setPieceRotation(rotation: Float) {
        this.pieceRotation = rotation
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        try {
            // The piece's current filter is reapplied on every draw, so the drawable follows each
            // animation frame.
            if (animator != null) {
                (getDrawable() as BitmapDrawable).setColorFilter(animator!!.getPiece().getFlickerFilter())
            }
        } catch (e: Exception) {
        }
        // The canvas is saved and restored around the rotation, so the rotation applies only to
        // this view's own drawing.
        if (pieceRotation != 0.0f) {
            canvas.save()
            canvas.rotate(pieceRotation, width / 2.0f, height / 2.0f)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
