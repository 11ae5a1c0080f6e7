/*
 * Moves an indicator icon back and forth across the layout and turns its position into a reward
 * multiplier from 1 to 3. Each animation frame maps the offset to a grid index of gridWidth steps
 * and runs the caller's callback only when that index changes, so callers read currentRate inside
 * the callback. The owner can pause, resume or stop the sweep to freeze the value while an ad is
 * pending.
 */
package com.cj.common.dialog

import com.cj.R
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

class ScrollRateLayout(mContext: Context, attrs: AttributeSet?) :
    RelativeLayout(mContext, attrs) {

    private var indicatorView: ImageView? = null
    private val gridWidth: Float

    // Folds the grid index under the indicator into a multiplier from 1 to 3
    val currentRate: Int
        get() {
            // Indices 0 to 4 map to rates 1, 2, 3, 2, 1; for example, gridIndex 3 folds to 1 and
            // gives 2.
            val curGrid = if (gridIndex == 3) 1 else if (gridIndex == 4) 0 else gridIndex
            return curGrid % 3 + 1
        }

    /**
     * Starts at 1 so the first frame, at offset 0 and grid 0, differs and fires the callback at
     * once.
     */
    private var gridIndex = 1

    init {
        val resources = context.resources
        gridWidth = resources.getDimension(R.dimen.d_56)
    }

    private var moveAnimation: ValueAnimator? = null
    private var callback: Runnable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        val view = LayoutInflater.from(context).inflate(R.layout.layout_scroll_rate, null, false)
        indicatorView = view.findViewById(R.id.rate_icon)
        addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun pauseScrollAnimation() {
        moveAnimation?.pause()
    }

    fun playScrollAnimation(callback: Runnable) {
        this.callback = callback

        moveAnimation?.cancel()
        // Reads width, so this must run after layout. The sweep ends one d_80 short of the right
        // edge.
        moveAnimation = ValueAnimator.ofFloat(0f, width - context.resources.getDimension(R.dimen.d_80))
        moveAnimation!!.apply {
            duration = 2000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE

            addUpdateListener { anim ->
                val w = anim.animatedValue as Float
                indicatorView!!.translationX = w
                // For example, an offset of 120 with a gridWidth of 56 gives grid 2.
                val curGrid = (w / gridWidth).toInt()
                if (curGrid != gridIndex) {
                    gridIndex = curGrid
                    callback.run()
                }
            }
            start()
        }
    }

    fun resumeScrollAnimation() {
        moveAnimation?.resume()
    }

    fun stopScrollAnimation() {
        moveAnimation?.cancel()
        // Clearing the animator makes any later pause or resume do nothing.
        moveAnimation = null
    }
}
