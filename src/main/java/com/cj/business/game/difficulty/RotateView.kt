/*
 * Draws an on/off rotation switch. A tap while off plays an animation that fades the labels, turns
 * and slides the icons, and blends gray to green. A tap while on snaps back to off with no
 * animation. rotateAnimator doubles as a busy flag, so taps are ignored until the animation's last
 * frame commits the on state through setRotated.
 */
package com.cj.business.game.difficulty

import app.util.MainThreadUtils
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cj.R
import listeners.ColorAnimListener

/**
 * 旋转开关控件。
 */
class RotateView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {

    private var animationDuration: Long = 300
    private lateinit var highlightBackground: View
    private lateinit var leftIcon: ImageView
    private lateinit var mainText: TextView
    private lateinit var offText: TextView
    private lateinit var onText: TextView
    /**
     * Non-null only while the switch-on animation runs; it is cleared on that animation's last
     * frame.
     */
    private var rotateAnimator: ValueAnimator? = null
    private var rotated = false
    private lateinit var rootView: ViewGroup
    private var slowMode = false
    private lateinit var rightIcon: ImageView
    private val grayColor: Int = Color.parseColor("#AAAAAA")
    private val greenColor: Int = Color.parseColor("#326D49")
    private var colorAnimator: ValueAnimator? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_rotate_view, null, false) as ViewGroup
        mainText = rootView.findViewById(R.id.tv_main)
        offText = rootView.findViewById(R.id.tv_off)
        onText = rootView.findViewById(R.id.tv_on)
        highlightBackground = rootView.findViewById(R.id.iv_background)
        rightIcon = rootView.findViewById(R.id.iv_right)
        leftIcon = rootView.findViewById(R.id.iv_left)
        addView(rootView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        rootView.setOnClickListener { onRotateClick() }
    }

    fun onColorAnimUpdate(animator: ValueAnimator) {
        val color = animator.getAnimatedValue() as Int
        highlightBackground.setBackgroundColor(color)
        mainText.setTextColor(color)
    }

    /**
     * Turning off is immediate; only turning on is animated.
     */
    fun onRotateClick() {
        if (rotateAnimator == null) {
            if (rotated) {
                setRotated(!rotated)
            } else {
                startRotateAnimation()
            }
        }
    }

    /**
     * Receives a fraction from 0 to 1. With a 200 px view and a 40 px icon the travel is 160. At
     * 0.5 both icons sit 80 px across and are turned 45 degrees, with both labels and the right
     * icon at half alpha.
     */
    fun onRotateAnimUpdate(iconTravelDistance: Int, animator: ValueAnimator) {
        val animatedFraction = animator.getAnimatedValue() as Float
        onText.setAlpha(animatedFraction)
        val alpha = 1 - animatedFraction
        offText.setAlpha(alpha)
        val rotationDegree = 90.0f * animatedFraction
        leftIcon.setRotation(rotationDegree)
        leftIcon.setTranslationX(iconTravelDistance * animatedFraction)
        rightIcon.setRotation(rotationDegree)
        rightIcon.setTranslationX(iconTravelDistance * animatedFraction)
        rightIcon.setAlpha(alpha)
        // Only the frame whose value is exactly 1 commits the on state and frees the switch for
        // taps.
        if (animatedFraction == 1.0f) {
            setRotated(true)
            rotateAnimator = null
        }
    }

    fun onSlideStep(travelDistance: Int) {
        leftIcon.setTranslationX(1.0f * travelDistance)
    }

    fun hideMainText() {
        mainText.setVisibility(View.INVISIBLE)
    }

    fun isRotated(): Boolean {
        return rotated
    }

    /**
     * Works only in slow mode: it plays the on animation, then returns to off two seconds later.
     */
    fun playHintAnimation() {
        if (slowMode) {
            startRotateAnimation()
            MainThreadUtils.postDelayed({ setRotated(false) }, 2000L)
        }
    }

    /**
     * Sets the end look of either state without animation. The off branch leaves the left icon's
     * rotation and offset alone because that icon is hidden at alpha 0.
     */
    fun setRotated(isRotated: Boolean) {
        rotated = isRotated
        if (isRotated) {
            mainText.setTextColor(greenColor)
            highlightBackground.setBackgroundColor(greenColor)
            rightIcon.setAlpha(0.0f)
            leftIcon.setRotation(90.0f)
            leftIcon.setAlpha(1.0f)
            // Depends on measured widths, which are 0 before layout; the posted step measures again
            // and repeats the translation after the next layout pass.
            val travelDistance = width - leftIcon.getWidth()
            leftIcon.setTranslationX(1.0f * travelDistance)
            post { onSlideStep(width - leftIcon.getWidth()) }
            onText.setAlpha(1.0f)
            offText.setAlpha(0.0f)
        } else {
            mainText.setTextColor(grayColor)
            highlightBackground.setBackgroundColor(grayColor)
            leftIcon.setAlpha(0.0f)
            rightIcon.setRotation(0.0f)
            rightIcon.setTranslationX(0.0f)
            rightIcon.setAlpha(1.0f)
            onText.setAlpha(0.0f)
            offText.setAlpha(1.0f)
        }
    }

    fun setSlowMode(enabled: Boolean) {
        slowMode = enabled
        // Takes effect on the next startRotateAnimation, which reads the duration when it builds
        // the animators.
        animationDuration = (if (enabled) 600 else 300).toLong()
    }

    /**
     * Replaces the default tap handler set in init, so taps stop toggling unless the new listener
     * calls onRotateClick.
     */
    fun setOnRotateClickListener(listener: View.OnClickListener) {
        rootView.setOnClickListener(listener)
    }

    fun startRotateAnimation() {
        rotateAnimator = ValueAnimator()
        rotateAnimator!!.setDuration(animationDuration)
        rotateAnimator!!.setFloatValues(0.0f, 1.0f)
        onText.setAlpha(0.0f)
        offText.setAlpha(1.0f)
        leftIcon.setAlpha(1.0f)
        // Travel is measured once here; before layout both widths are 0 and the icons would not
        // slide.
        val containerWidth = getWidth()
        val iconWidth = leftIcon.getWidth()
        val iconTravelDistance = containerWidth - iconWidth
        rotateAnimator!!.addUpdateListener { onRotateAnimUpdate(iconTravelDistance, it) }
        rotateAnimator!!.start()
        // Runs alongside the float animator with the same duration, producing ARGB values from
        // gray to green.
        val colorAnimator = ValueAnimator.ofArgb(grayColor, greenColor)
        this.colorAnimator = colorAnimator
        colorAnimator.setDuration(animationDuration)
        colorAnimator.addUpdateListener(ColorAnimListener(this, 1))
        colorAnimator.start()
    }
}
