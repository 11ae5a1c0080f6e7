/*
 * An image view with the shared press-scale and click behaviour of AnimationScaleHelper, which can
 * also draw an extra bitmap at its top right. Every touch goes to the helper, so clicks reach only
 * the listener stored there.
 */
package com.cj.common.widget.scale

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class AnimationScaleImageView(context: Context?, attrs: AttributeSet?) :
    AppCompatImageView(context!!, attrs) {

    private val mScaleHelper = AnimationScaleHelper(this)

    fun setScaleValue(value: Float): AnimationScaleImageView {
        mScaleHelper.setScaleValue(value)
        return this
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mRightTopBitmap: Bitmap? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bitmap is drawn flush with the right edge and 20 px down; for example, width 200 and
        // bitmap width 40 give a left of 160.
        if (mRightTopBitmap != null) {
            canvas.drawBitmap(
                mRightTopBitmap!!,
                (width - mRightTopBitmap!!.width).toFloat(),
                20F,
                mPaint
            )
        }
    }

    fun setRightTopBitmap(bitmap: Bitmap?){
        mRightTopBitmap = bitmap

        // Redraws straight away, so passing null removes the bitmap on the next frame.
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mScaleHelper.onTouchEvent(event)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        mScaleHelper.setClickListener(l)
    }

}
