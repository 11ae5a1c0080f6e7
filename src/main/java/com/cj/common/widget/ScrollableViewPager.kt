/*
 * ViewPager whose swiping can be switched off and whose one-argument page changes can be made
 * instant. With paging disabled, the && stops super from being called, so touches pass through
 * untouched.
 */
package com.cj.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ScrollableViewPager : ViewPager {
    private var isPagingEnabled = true
    private var disableAnim = false

    constructor(context: Context?, set: AttributeSet?) : super(context!!, set)

    constructor(context: Context?) : super(context!!)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnabled && super.onTouchEvent(event)
    }

    /**
     * Only the one-argument setCurrentItem is overridden. With disableAnim set it jumps without
     * smooth scrolling, while calls that pass smoothScroll themselves are unaffected.
     */
    override fun setCurrentItem(item: Int) {
        if(disableAnim){
            setCurrentItem(item, false)
        }else{
            super.setCurrentItem(item)
        }
    }

    fun setPagingEnabled(isPagingEnabled: Boolean) {
        this.isPagingEnabled = isPagingEnabled
    }

    fun setDisableAnim(disableAnim: Boolean) {
        this.disableAnim = disableAnim
    }
}
