/*
 * Draws a two-row grid of numbered group cells over an image and reports taps on them. bindImage
 * builds the cells from the difficulty's split group count and the view's current size, and gives
 * each one a state. onDraw then has every GroupCell paint itself with one shared Paint.
 * onTouchEvent turns a press that stays under the move threshold into listener calls for the cells
 * under the down point whose state is not 3.
 */
package com.cj.business.game.edit.widget

import com.cj.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty

class SplitGroupPreviewView(context: Context, attr: AttributeSet): androidx.appcompat.widget.AppCompatImageView(context, attr) {

    /**
     * Set once a press drifts past the threshold or is cancelled; ACTION_UP reports a tap only
     * while this is false.
     */
    private var moved = false
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var listener: OnCellClickListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Rebuilt on each bindImage; index 0 holds cell 1.
     */
    private val cells = arrayListOf<GroupCell>()
    private val darkColor = Color.parseColor("#A6000000")
    private val highlightColor = Color.parseColor("#26000000")
    private val strokeColor = Color.parseColor("#FFFFFF")
    private var iconBitmap: Bitmap

    // state: 1 = normal, 2 = selected, 3 = already split (shown with the icon, not clickable)
    private inner class GroupCell(private val number: Int, private val bounds: RectF, private val state: Int) {

        private var selected = false

        /**
         * The shared Paint's style and color are reset at each step because every cell draws with
         * the same Paint. For a 100-pixel-wide cell the text size is about 33.3 and the baseline
         * sits about 11.9 below center, so the digits land roughly centered.
         */
        fun draw(canvas: Canvas, paint: Paint) {
            paint.color = if (state == 2 || selected) highlightColor else darkColor
            paint.style = Paint.Style.FILL
            canvas.drawRect(bounds, paint)

            paint.style = Paint.Style.STROKE
            paint.color = strokeColor
            canvas.drawRect(bounds, paint)

            if (state == 3) {
                canvas.drawBitmap(iconBitmap, bounds.centerX() - iconBitmap.width / 2f, bounds.centerY() - iconBitmap.height / 2f, paint)
            } else {
                paint.color = Color.WHITE
                paint.style = Paint.Style.FILL
                paint.textSize = bounds.width() / 3
                canvas.drawText("" + number, bounds.centerX(), bounds.centerY() + paint.textSize / 2.8f, paint)
            }
        }

        fun getNumber(): Int {
            return number
        }

        fun getBounds(): RectF {
            return bounds
        }

        fun getState(): Int {
            return state
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }
    }

    init {
        val borderWidth = context.resources.getDimension(R.dimen.story_preview_border) / 2f
        iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_lock_24dp)
        paint.strokeWidth = borderWidth
        paint.textAlign = Paint.Align.CENTER
    }

    /**
     * Only cell 1 is affected, and nothing happens before bindImage has built the cells.
     */
    fun setFirstCellSelected(selected: Boolean) {
        if (!cells.isEmpty()) {
            cells[0].setSelected(selected)
            invalidate()
        }
    }

    fun bindImage(jigsawImage: CJImage, clickListener: OnCellClickListener?, selectedNumber: Int) {
        cells.clear()
        listener = clickListener
        val groupCount = Difficulty(jigsawImage.difficulty).splitGroupCount
        // With 6 groups on a 300 by 300 view, columns is 3 and each cell is 100 by 150. Cell 4
        // gets column 0 and row 1, so its bounds are 0, 150, 100, 300.
        val columns = groupCount / 2
        val width = width * 1f / columns
        val height = height / 2f
        for (i in 1..groupCount) {
            val column = (i - 1) % columns
            val row = if (i <= columns) 0 else 1
            val left = column * width
            val top = row * height

            // The selected number is checked first, so a complete group passed in as selected is
            // drawn highlighted and stays clickable.
            val state = if (i == selectedNumber) {
                2
            } else if (EditCanvasMetrics.checkGroupComplete(i, jigsawImage)) {
                3
            } else {
                1
            }
            cells.add(GroupCell(i, RectF(left, top, left + width, top + height), state))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cells.forEach {
            it.draw(canvas, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions use the width spec, so the height is measured under the same constraints
        // as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    interface OnCellClickListener{
        fun onCellClick(index: Int)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN->{
                touchDownX = event.x
                touchDownY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE->{
                val touchX = event.x
                val touchY = event.y
                // A move of 30 pixels or more on either axis from the down point marks the press
                // as a drag.
                if (!moved) {
                    val distanceX: Float = Math.abs(touchDownX - touchX)
                    val distanceY: Float = Math.abs(touchDownY - touchY)
                    if (distanceX >= 30f
                        || distanceY >= 30f
                    ) {
                        moved = true
                    }
                }
            }
            MotionEvent.ACTION_UP->{
                if (!moved) {
                    cells.forEach {
                        // Hits are tested at the down point, not where the finger lifted.
                        if (it.getBounds().contains(touchDownX, touchDownY) && it.getState() != 3) {
                            listener?.onCellClick(it.getNumber())
                        }
                    }
                    invalidate()
                }
            }
            MotionEvent.ACTION_CANCEL->{
                moved = true
            }
        }
        return true
    }
}
