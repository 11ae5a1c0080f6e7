/*
 * A text view whose look is switched among five integer modes by setState. setState stores the
 * mode and progress, swaps the background and text color, and asks for a redraw. onDraw then
 * paints mode-specific content before handing off to the superclass: mode 4 draws a progress ring,
 * and mode 3 draws a bitmap sized to the view width. playIntroAnimation acts only while the mode
 * is 5, fading the text color and a circular background over half a second.
 */
package com.cj.business.daily.widget

import com.cj.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.cj.common.model.cache.BitmapCache

class DailyTextView(context: Context, attr: AttributeSet) : AppCompatTextView(context, attr) {

    /**
     * Oval backgrounds reused by setState for modes 2 and 3; their fill colors are set once in
     * init.
     */
    private val greenDrawable: ShapeDrawable = ShapeDrawable(OvalShape())
    private val yellowDrawable: ShapeDrawable = ShapeDrawable(OvalShape())

    /**
     * Starts at 5, so playIntroAnimation works before any setState call; a mode outside 1 to 5 is
     * still stored but changes neither background nor text color.
     */
    private var mode: Int = 5
    /**
     * Fraction of a full turn drawn in mode 4; 1 gives a whole ring, and values at or below 0 draw
     * nothing.
     */
    private var progress: Float = 0F
    private val circleBackgroundColor: Int
    private val progressColor: Int
    private val disabledTextColor: Int

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Filled on the first mode-3 draw at that moment's width and kept afterwards, so later size
     * changes keep the first bitmap.
     */
    private var cachedBitmap: Bitmap? = null

    init {
        greenDrawable.paint.color = Color.parseColor("#326D49")
        yellowDrawable.paint.color = Color.parseColor("#FFB800")
        circleBackgroundColor = Color.parseColor("#EEEEEE") // 灰色背景
        progressColor = Color.parseColor("#326D49") // 绿色进度
        disabledTextColor = Color.parseColor("#CCCCCC")
    }

    fun playIntroAnimation() {
        // Any mode other than 5 returns here with no change.
        if (mode != 5) return

        val textColorAnimator = ValueAnimator.ofArgb(Color.parseColor("#000000"), Color.parseColor("#ffffff"))
        textColorAnimator.duration = 500
        textColorAnimator.addUpdateListener {
            setTextColor(it.animatedValue as Int)
        }
        textColorAnimator.start()

        // A new drawable rather than greenDrawable, so the shared mode-2 background keeps its
        // color; each frame recolors it and sets it again as the background, running alongside the
        // text fade.
        val tempDrawable = ShapeDrawable(OvalShape())
        val bgColorAnimator = ValueAnimator.ofArgb(Color.parseColor("#f5f6f7"), Color.parseColor("#326D49"))
        bgColorAnimator.duration = 500
        bgColorAnimator.addUpdateListener {
            tempDrawable.paint.color = it.animatedValue as Int
            setBackground(tempDrawable)
        }
        bgColorAnimator.start()
    }

    fun setState(prog: Float, mode: Int) {
        // Both values are stored before the switch so the invalidate at the end makes onDraw read
        // the new ones.
        this.mode = mode
        this.progress = prog
        when(mode) {
            5 -> {
                setBackground(null)
                setTextColor(Color.BLACK)
            }
            3 -> {
                setBackground(yellowDrawable)
                // Mode 3 clears the text, leaving the yellow oval and the bitmap drawn in onDraw.
                setText("")
            }
            2 -> {
                setBackground(greenDrawable)
                setTextColor(Color.WHITE)
            }
            4 -> {
                setBackground(null)
                setTextColor(Color.BLACK)
            }
            1 -> {
                setBackground(null)
                setTextColor(disabledTextColor)
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        when (mode) {
            // Mode 4 draws only when progress is above zero, in three layers: a grey full disc, a
            // green pie slice, then a white center.
            4 -> {
                // Ring showing the progress as a pie slice with a white center
                if (progress > 0) {
                    paint.color = circleBackgroundColor
                    paint.style = Paint.Style.FILL
                    canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)

                    paint.color = progressColor
                    // The slice starts at -90 degrees, the top, and sweeps clockwise; progress
                    // 0.25 gives 90 degrees, ending at the right side.
                    val sweepAngle = 360f * progress
                    canvas.drawArc(
                        RectF(0f, 0f, 1f * width, 1f * height),
                        -90f,
                        sweepAngle,
                        true,
                        paint
                    )

                    paint.color = Color.WHITE
                    // Covering the center leaves a ring; for a 110 px wide view the outer radius
                    // is 55 and the inner 40, a ring 15 px thick.
                    canvas.drawCircle(width / 2f, height / 2f, width / 2.75f, paint)
                }
            }
            3 -> {
                if (cachedBitmap == null) {
                    cachedBitmap = BitmapCache.getBitmapByResId(context, R.mipmap.daily_transparent_icon, width)
                }
                canvas.drawBitmap(cachedBitmap!!, 0f, 0f, paint)
            }
        }
        // The superclass draws the text last, so it sits on top of the ring or bitmap.
        super.onDraw(canvas)
    }
}
