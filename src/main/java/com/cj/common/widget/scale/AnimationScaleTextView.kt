/*
 * A text view, open for subclassing, that scales on press through AnimationScaleHelper, which also
 * dispatches its click listener.
 */
package com.cj.common.widget.scale

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

open class AnimationScaleTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    private val mScaleHelper = AnimationScaleHelper(this)

    fun setScaleValue(value: Float){
        mScaleHelper.setScaleValue(value)
    }
    /**
     * Base text-view touch handling, such as text selection, is bypassed because every event goes
     * to the helper.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mScaleHelper.onTouchEvent(event)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        mScaleHelper.setClickListener(l)
    }
}
