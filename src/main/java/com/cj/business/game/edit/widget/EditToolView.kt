/*
 * Circular tool button that draws a gray disc behind its icon when pressed or in edge mode, plus a
 * top-right badge showing a count or an AD label. onTouchEvent consumes every event and tracks the
 * pressed and moved states. It calls the listener stored by the overridden setOnClickListener only
 * on an up that ends a touch with no drag. toggleEdge flips edge mode and can broadcast the change
 * on EventBus.
 */
package com.cj.business.game.edit.widget

import com.cj.R
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.cj.common.model.event.EditEdgeChangedEvent
import com.cj.common.model.user.UserProxy

import kotlin.math.abs


/**
 * 编辑工具按钮：按下/边缘模式的圆形底色 + 数量徽标圆点 + AD 标记。
 */
class EditToolView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    companion object {
        /**
         * Any negative badgeCount hides the badge; views start in this state.
         */
        private const val NO_BADGE = -1
    }

    /**
     * Readable from outside, but changed only by toggleEdge.
     */
    var edgeHighlighted = false
        private set

    private var clickListener: View.OnClickListener? = null
    private var downX = 0f
    private var downY = 0f

    /** 按下或边缘模式时的灰色圆底色 */
    private val colorGray: Int = Color.parseColor("#EBEBEB")

    /** 徽标数量大于 0 时为黄色，为 0（AD）时为紫色 */
    private val colorOrange: Int = Color.parseColor("#FFBD10")
    private val colorPurple: Int = Color.parseColor("#A173FF")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius: Float

    private var badgeCount = NO_BADGE
    private var moved = false
    private var pressed = false

    init {
        radius = context.resources.getDimension(R.dimen.tool_badge_radius)
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setTextSize(context.resources.getDimension(R.dimen.tool_badge_text_size))
    }

    fun setBadgeCount(count: Int, isSpecial: Boolean) {
        // Special badges are not updated for VIP users, so any value already set is kept.
        if (isSpecial && UserProxy.isVip()) {
            return
        }
        badgeCount = count
        invalidate()
    }

    fun toggleEdge(isPost: Boolean) {
        edgeHighlighted = !edgeHighlighted
        invalidate()
        // Passing false changes only the visual state and posts no EditEdgeChangedEvent.
        if (isPost) {
            EventBus.getDefault().post(EditEdgeChangedEvent(edgeHighlighted))
        }
    }

    override fun onDraw(canvas: Canvas) {
        paint.setColor(colorGray)
        // The disc shows when exactly one of pressed and edge mode holds, so pressing in edge mode
        // clears it and both states still give touch feedback.
        if (!edgeHighlighted && pressed) {
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)
        } else if (edgeHighlighted && !pressed) {
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)
        }

        super.onDraw(canvas)

        if (badgeCount >= 0) {
            // A count of zero draws a purple badge with AD; positive counts draw a yellow badge
            // with the number.
            paint.setColor(if (badgeCount == 0) colorPurple else colorOrange)
            // The center (width - radius, radius) makes the badge circle touch the top and right
            // edges.
            canvas.drawCircle(width - radius, radius, radius, paint)

            paint.setColor(Color.WHITE)
            if (badgeCount == 0) {
                // The text size is set in each branch because the shared paint keeps whichever
                // size was set last.
                paint.setTextSize(context.resources.getDimension(R.dimen.content_padding_left))
                // A baseline at radius * 1.45 sits below the center to roughly center the text;
                // for example, radius 20 puts it at 29 in a 40-pixel circle.
                canvas.drawText("AD", width - radius, radius * 1.45f, paint)
            } else {
                paint.setTextSize(context.resources.getDimension(R.dimen.tool_badge_text_size))
                canvas.drawText(badgeCount.toString(), width - radius, radius * 1.45f, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.pressed = true
                invalidate()
                this.downX = event.x
                this.downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (!this.moved && this.clickListener != null) {
                    this.clickListener!!.onClick(this)
                }
                this.pressed = false
                this.moved = false
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag starts once the finger moves half the view width on either axis; for
                // example, a 96 px button cancels the press after 48 px.
                val sensitivity = width / 2.0f
                if (!this.moved && (abs(this.downX - event.x) >= sensitivity || abs(this.downY - event.y) >= sensitivity)) {
                    this.pressed = false
                    invalidate()
                    this.moved = true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                this.pressed = false
                this.moved = false
                invalidate()
            }
        }
        // Returning true for every action keeps the later move and up events coming to this view.
        return true
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // super is not called, so View's own click handling never sees the listener and clicks
        // come only from onTouchEvent.
        this.clickListener = listener
    }

}
