/*
 * Gives a host view press feedback and tap detection; the host forwards its onTouchEvent here. A
 * down event shrinks the view toward mScaleValue and, if a long-click listener was set, schedules
 * a long-click message after 500 ms. Moving past a third of the width, or a cancel, restores the
 * scale and drops the pending long click. An up event fires the click listener unless a long click
 * already fired.
 */
package com.cj.common.widget.scale

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.math.abs

class AnimationScaleHelper(private val mTarget: View) {

    companion object {
        const val SCALE_VALUE_JIGSAW_IMAGE = 0.97F
        const val MESSAGE_LONG_CLICK = 1001
    }

    private var mClickListener: View.OnClickListener? = null
    private var mLongClickListener: View.OnLongClickListener? = null

    /**
     * The default shrink target stays in use until setScaleValue changes it.
     */
    private var mScaleValue = 0.85F
    private var mDownX = 0F
    private var mDownY = 0F
    private var isCancel = false
    private var isCallLongTouch = false
    private var mScaleAnimator: ValueAnimator? = null
    /**
     * Created only by setLongClickListener. While it is null, scheduling and removing the
     * long-click message do nothing.
     */
    private var mHandler: Handler? = null

    private fun cancelAnimator() {
        mScaleAnimator?.run {
            cancel()
            mScaleAnimator = null
        }
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view still consumes every event but gets no feedback and no clicks.
        if (!mTarget.isEnabled) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isCancel = false
                mDownX = event.x
                mDownY = event.y
                playAnimator(false)
                isCallLongTouch = false
                mHandler?.sendEmptyMessageDelayed(MESSAGE_LONG_CLICK, 500)
            }

            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // For example, a 300 px wide target cancels the press once the finger moves 100 px
                // on either axis.
                val threshold = mTarget.width / 3F
                if (!isCancel && (abs(mDownX - x) >= threshold || abs(mDownY - y) >= threshold)) {
                    playAnimator(true)
                    isCancel = true
                    mHandler?.removeMessages(MESSAGE_LONG_CLICK)
                }
            }
            // A second finger cancels the pending long click but leaves the scale and the click
            // path as they are.
            MotionEvent.ACTION_POINTER_2_DOWN -> {
                mHandler?.removeMessages(MESSAGE_LONG_CLICK)
            }
            MotionEvent.ACTION_CANCEL -> {
                playAnimator(true)
                mHandler?.removeMessages(MESSAGE_LONG_CLICK)
                isCancel = true
            }
            MotionEvent.ACTION_UP -> {
                // After a move or cancel, the scale is already restored and no click fires.
                // isCallLongTouch keeps a click from following a long click.
                if (!isCancel) {
                    mClickListener?.run {
                        if (!isCallLongTouch) {
                            onClick(mTarget)
                        }
                    }
                    playAnimator(true)
                    mHandler?.removeMessages(MESSAGE_LONG_CLICK)
                }
            }
        }
        return true
    }

    /**
     * With toZero true the view goes from mScaleValue back to 1; with false it goes from 1 down to
     * mScaleValue. Either runs for 200 ms with deceleration, after stopping any running animation.
     */
    fun playAnimator(toZero: Boolean) {
        cancelAnimator()

        if (mScaleAnimator != null) {
            return
        }
        val fromValue = if (toZero) mScaleValue else 1F
        val toValue = if (toZero) 1F else mScaleValue
        mScaleAnimator = ValueAnimator.ofFloat(fromValue, toValue)
        mScaleAnimator?.run {
            interpolator = DecelerateInterpolator()
            duration = 200L
            addUpdateListener {
                val value = it.animatedValue as Float
                mTarget.scaleX = value
                mTarget.scaleY = value
                // Clears the animator reference on the final frame.
                if (value == toValue) {
                    cancelAnimator()
                }
            }
            start()
        }
    }


    fun setScaleValue(value: Float) {
        mScaleValue = value
    }


    fun setClickListener(l: View.OnClickListener?) {
        mClickListener = l
    }

    fun setLongClickListener(l: View.OnLongClickListener?) {
        mLongClickListener = l
        if (mHandler == null) {
            // Created without an explicit Looper, so messages are handled on the looper of the
            // thread that first sets a long-click listener.
            mHandler = Handler {
                if (it.what == MESSAGE_LONG_CLICK) {
                    mLongClickListener?.run {
                        isCallLongTouch = true
                        onLongClick(mTarget)
                    }
                }
                true
            }
        }
    }


}
