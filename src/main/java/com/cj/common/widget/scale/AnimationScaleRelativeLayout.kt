/*
 * A RelativeLayout, open for subclassing, that sends touches and its click listener through
 * AnimationScaleHelper to scale on press.
 */
package com.cj.common.widget.scale

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

open class AnimationScaleRelativeLayout(context: Context, attr: AttributeSet) :
    RelativeLayout(context, attr) {

    private val mScaleHelper = AnimationScaleHelper(this)

    /**
     * The helper returns true for every event, including while the view is disabled.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mScaleHelper.onTouchEvent(event)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        mScaleHelper.setClickListener(l)
    }

    fun setScaleValue(value: Float) {
        mScaleHelper.setScaleValue(value)
    }

}
