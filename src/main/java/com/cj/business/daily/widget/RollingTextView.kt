/*
 * A view that draws right-aligned text and can roll one string downward out of view while another
 * slides in from above. startRolling runs a half-second animator from 0 to 1; each update stores
 * the fraction and redraws, and onDraw places both strings from that fraction. showText drops any
 * incoming string and shows one string at rest. Only one roll runs at a time, since the animator
 * field is cleared only when the fraction reaches 1.
 */
package com.cj.business.daily.widget

import com.cj.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

class RollingTextView(context: Context, attr: AttributeSet) : View(context, attr) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    private var currentText: String = ""
    private var nextText: String = ""
    private var animationProgress: Float = 0F
    private var textOffset: Float = 0F

    init {
        // With x set to the view width in onDraw, right alignment anchors the text to the right
        // edge.
        textPaint.textAlign = Paint.Align.RIGHT
        textPaint.textSize = context.resources.getDimension(R.dimen.day_layout_textSize)
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.iaugroteskbold)
        textPaint.color = Color.parseColor("#326D49")
        // Added to every baseline, lowering it by 0.34 of the text size; a 50 px text size gives
        // 17 px.
        textOffset = textPaint.textSize * 0.34F

    }

    fun showText(text: String) {
        // Progress 0 puts currentText at the center and the now empty nextText above it.
        animationProgress = 0F
        nextText = ""
        currentText = text
        invalidate()
    }

    fun startRolling(sText: String, eText: String) {
        // A roll already running makes this call a no-op; the new strings are dropped, not queued.
        if (animator != null) return

        currentText = sText
        nextText = eText
        animator = ValueAnimator.ofFloat(0F, 1F)
        animator?.let { animator ->
            animator.addUpdateListener {
                animationProgress = it.animatedValue as Float
                // Clearing the field on the final frame lets the next startRolling run.
                if (animationProgress == 1F)
                    this.animator = null
                invalidate()
            }
            animator.duration = 500
            animator.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // For a 100 px tall view, fraction 0 puts nextText's baseline at 0 and currentText's at
        // 50, each plus the offset; fraction 1 moves them to 50 and 150, so the old string leaves
        // past the bottom and the new one ends centered.
        canvas.drawText(nextText, width * 1F, height / 2F * animationProgress + textOffset, textPaint)
        canvas.drawText(currentText, width * 1F, height / 2F + height * animationProgress + textOffset, textPaint)
    }
}
