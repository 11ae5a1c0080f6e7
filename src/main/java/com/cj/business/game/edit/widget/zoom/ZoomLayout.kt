package com.cj.business.game.edit.widget.zoom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Zoom and pan container of the puzzle board. Its child is drawn scaled by the zoom and shifted by
 * the pan, both applied as the child's scale and translation around its top-left corner, so touch
 * events reach the child in content coordinates. Pinch (and double-tap-and-slide) zoom through
 * ScaleTouchHandler; a drag on the empty board pans while zoomed.
 */
class ZoomLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var zoom = 1f
    private var minZoom = 1f
    /**
     * minZoom stays 1, so a maxZoom of 1 leaves zooming off until setMaxZoom is called.
     */
    private var maxZoom = 1f
    private var panX = 0f
    private var panY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private val scaleHandler = ScaleTouchHandler(context, ScaleCallback())

    /** The callback ScaleTouchHandler reaches this layout through. */
    inner class ScaleCallback : ScaleTouchHandler.NoOpZoomCallback() {
        val layout: ZoomLayout
            get() = this@ZoomLayout
    }

    fun setMaxZoom(max: Float) {
        // Keeping maxZoom at least minZoom means coerceIn never gets an empty range, which would
        // throw.
        maxZoom = maxOf(max, minZoom)
        // Reapplies the current zoom so it is clamped into the new range.
        setScale(zoom, 0, 0)
    }

    fun getZoom(): Float = zoom

    /** Runs the action once the layout has been laid out. */
    fun postAction(action: Runnable) {
        post(action)
    }

    /** Zooms to [zoom] and centres the content point (x, y) as far as the content allows. */
    fun zoomTo(x: Int, zoom: Float, y: Int) {
        this.zoom = zoom.coerceIn(minZoom, maxZoom)
        // Example: width 1000, x 300 and zoom 2 give panX = 500 - 600 = -100, before clamping.
        panX = width / 2f - x * this.zoom
        panY = height / 2f - y * this.zoom
        applyTransform()
    }

    /** Sets the zoom keeping the point (focusX, focusY) of this layout where it is. */
    fun setScale(scale: Float, focusX: Int, focusY: Int) {
        val newZoom = scale.coerceIn(minZoom, maxZoom)
        // Finds the content point under the focus at the old zoom; the pan then puts it back under
        // the focus. Example: focus 100, pan 0, zoom 1 to 2 gives content 100 and panX -100.
        val contentX = (focusX - panX) / zoom
        val contentY = (focusY - panY) / zoom
        zoom = newZoom
        panX = focusX - contentX * zoom
        panY = focusY - contentY * zoom
        applyTransform()
    }

    /** A window x coordinate as a content x coordinate of the child. */
    fun toContentX(x: Float): Float {
        val location = IntArray(2)
        getLocationInWindow(location)
        // Subtracting this layout's window position gives layout coordinates; the pan and zoom are
        // then undone.
        return (x - location[0] - panX) / zoom
    }

    /** A window y coordinate as a content y coordinate of the child. */
    fun toContentY(y: Float): Float {
        val location = IntArray(2)
        getLocationInWindow(location)
        return (y - location[1] - panY) / zoom
    }

    private fun applyTransform() {
        // The zoomed content may not leave a gap at any side.
        panX = panX.coerceIn(minOf(0f, width - width * zoom), 0f)
        panY = panY.coerceIn(minOf(0f, height - height * zoom), 0f)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With the pivot at the top-left, a point shows at content * zoom + pan, the formula
            // every method here relies on.
            child.pivotX = 0f
            child.pivotY = 0f
            child.scaleX = zoom
            child.scaleY = zoom
            child.translationX = panX
            child.translationY = panY
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every event reaches the scale handler first, including events a child consumes.
        scaleHandler.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A second finger turns the gesture into a zoom: the board gives it up.
        return ev.pointerCount > 1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1) {
                    panX += event.x - lastX
                    panY += event.y - lastY
                    applyTransform()
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Continues from the remaining finger's position so the pan does not jump when one
                // finger lifts.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
        }
        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true
    }

    companion object {
        @JvmStatic
        fun getScale(layout: ZoomLayout): Float = layout.zoom

        @JvmStatic
        fun getMaxScale(layout: ZoomLayout): Float = layout.maxZoom

        @JvmStatic
        fun getMinScale(layout: ZoomLayout): Float = layout.minZoom
    }
}
