/*
 * Outlined text: a second AppCompatTextView, built from the same attributes and never attached to
 * a parent, mirrors this view and is painted with a fill-and-stroke paint beneath the normal text.
 * The text, size, padding, layout params, background, selection and bounds are forwarded to it by
 * the overrides here, and the copy is measured and laid out by hand alongside this view.
 * Properties without such an override, such as a typeface set after construction, are not copied.
 */
package com.cj.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cj.R

class StrokeTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Built from the same attrs, so it starts with the same text appearance as this view.
     */
    private val mBackgroundText: AppCompatTextView = AppCompatTextView(context, attrs)
    private var strokeWidthDp = 4
    private var strokeColor = Color.parseColor("#7E002B")
    private var strokeColorList: ColorStateList? = null

    init {
        // The typeface is copied only once, here.
        mBackgroundText.typeface = this.typeface

        try {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.StrokeTextView
            )
            // The stroke width is in dp, beside a single colour and a colour list. In onDraw
            // the colour list wins when present.
            strokeWidthDp = a.getInt(R.styleable.StrokeTextView_stroke_text_width, strokeWidthDp)
            strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_text_color, strokeColor)
            // getColorStateList returns null when the attribute is absent, which leaves the single
            // colour in use.
            strokeColorList = a.getColorStateList(R.styleable.StrokeTextView_stroke_text_color_list)
            a.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Draws the text a second time behind itself with a thick stroke to form an outline.
    override fun onDraw(canvas: Canvas) {
        val paint = mBackgroundText.paint
        // Converts dp to whole pixels. For example, 4 dp at density 2.75 gives 11.0, and so 11 px.
        paint.strokeWidth = (strokeWidthDp * context.resources.displayMetrics.density).toInt().toFloat()
        paint.style = Paint.Style.FILL_AND_STROKE
        // The text is copied on every draw so that text changed after measuring still gets an
        // outline.
        mBackgroundText.text = text
        val strokeColorList = this.strokeColorList
        if (strokeColorList != null)
            mBackgroundText.setTextColor(strokeColorList)
        else {
            mBackgroundText.setTextColor(strokeColor)
        }
        mBackgroundText.gravity = gravity
        mBackgroundText.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // View.draw paints at this canvas's origin, so only the copy's width and height matter
        // here; matching them keeps gravity and line wrapping the same as this view.
        mBackgroundText.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentText = mBackgroundText.text
        // Syncs the text when it differs and asks for a redraw so the outline follows the new
        // text.
        if (contentText == null || contentText != text) {
            mBackgroundText.text = text
            postInvalidate()
        }
        // Measured with the same specs so its line breaks match this view's.
        mBackgroundText.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setBackgroundResource(resid: Int) {
        mBackgroundText.setBackgroundResource(resid)
        super.setBackgroundResource(resid)
    }
    /**
     * The shadow is set on the outline copy only, not on the front text.
     */
    fun setBackgroundShadowColor(color: Int) {
        mBackgroundText.setShadowLayer(2f, 0f, 1f, color)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        mBackgroundText.layoutParams = params
        super.setLayoutParams(params)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mBackgroundText.setPadding(left, top, right, bottom)
        super.setPadding(left, top, right, bottom)
    }

    /**
     * The copy also gets the selected state, so a stroke colour list can change with selection.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mBackgroundText.isSelected = selected
    }

    /**
     * Has a visible effect only when no stroke colour list was given, because onDraw prefers the
     * list.
     */
    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        invalidate()
    }

    /**
     * Both views get the same size, in the unit used by TextView.setTextSize.
     */
    override fun setTextSize(size: Float) {
        mBackgroundText.textSize = size
        super.setTextSize(size)
    }
}
