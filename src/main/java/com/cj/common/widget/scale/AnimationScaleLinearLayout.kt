/*
 * A LinearLayout whose touches and click listener go through AnimationScaleHelper for press-scale
 * feedback.
 */
package com.cj.common.widget.scale

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class AnimationScaleLinearLayout(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    private val mScaleHelper = AnimationScaleHelper(this)

    override fun setOnClickListener(l: OnClickListener?) {
        mScaleHelper.setClickListener(l)
    }

    fun setScaleValue(value: Float) {
        mScaleHelper.setScaleValue(value)
    }

    /**
     * Always consumes the event, so children under the touch do not change how this layout handles
     * it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mScaleHelper.onTouchEvent(event)
    }
}
