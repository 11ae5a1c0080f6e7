/*
 * A text view that, once collapsed, caps itself at four lines and paints four bands in a fixed
 * warm fill color over those lines after the text is drawn. The first band fades in from
 * transparent toward the right edge. setCollapsed toggles the state and forces a redraw. onDraw
 * computes the glyph height and the gradient on the first collapsed draw and then reuses both.
 */
package com.cj.business.story.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class StoryDescTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {
    private var collapsed = false
    /**
     * Holds the glyph height of the whole text measured on one line. A value of -1 means it has
     * not been measured yet, and any value above zero is kept for every later draw.
     */
    private var textHeight = -1
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gradient: LinearGradient? = null

    init {
        fillPaint.color = Color.parseColor("#FEF4E7")
    }

    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        maxLines = if (collapsed) 4 else Int.MAX_VALUE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!this.collapsed) {
            return
        }
        if (this.textHeight <= 0) {
            val textRect = Rect()
            paint.getTextBounds(this.text.toString(), 0, this.text.toString().length, textRect)
            this.textHeight = textRect.height()
        }
        //上下居中的偏移量
        val offset = (lineHeight - this.textHeight)
        for (index in 0 until 4) {
            val containerTop = (index * lineHeight) * 1.0f + 0.5f * offset
            val containerBottom: Float = containerTop + textHeight + 0.5f * offset
            if (index == 0) {
                if (gradient == null) {
                    gradient = LinearGradient(
                        width / 2.toFloat(),
                        containerTop,
                        width * 1.0f,
                        containerBottom,
                        Color.TRANSPARENT,
                        fillPaint.color,
                        Shader.TileMode.CLAMP
                    )
                }
                fillPaint.shader = gradient
                canvas.drawRect(0f, containerTop, width * 1.0f, containerBottom, fillPaint)
            } else {
                fillPaint.shader = null
                canvas.drawRect(0f, containerTop, width * 1.0f, containerBottom, fillPaint)
            }
        }
    }

}
