/*
 * RecyclerView whose touch scrolling can be switched off. When isPagingEnabled is false, both
 * touch handlers return false without calling super, so the list neither intercepts nor consumes
 * touches, while scrolling from code still works.
 */
package com.cj.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollableRecyclerView : RecyclerView {
    private var isPagingEnabled = true

    /**
     * context!! throws a NullPointerException for a null context.
     */
    constructor(context: Context?, set: AttributeSet?) : super(context!!, set)

    constructor(context: Context?) : super(context!!)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnabled && super.onTouchEvent(event)
    }

    fun setPagingEnabled(isPagingEnabled: Boolean) {
        this.isPagingEnabled = isPagingEnabled
    }
}
