/*
 * Plays a looping first-move tutorial: pieceView flies toward the list child at index 1, that
 * child's piece flickers, then pieceView and a bitmap copy of the piece slide into the frame and
 * fade, and the cycle restarts 600 ms later. show() must run first, since it sets the views, list
 * and callback that the animation steps dereference. The first touch fades and removes the
 * overlay, stops further cycles and runs onDismiss.
 */
package overlay

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cj.App
import com.cj.R
import com.cj.business.game.edit.widget.EditPieceFlickerImageView
import com.cj.business.game.edit.widget.JigsawRecyclerView
import com.cj.common.model.jigsaw.CJPiece
import app.util.DisplayUtils
import app.util.MainThreadUtils

/** Overlay View for piece guide */
@SuppressLint("ViewConstructor")
class PieceGuideView(context: Context) : BaseOverlayView(context) {
    private var pieceView: ImageView? = null
    private var frameView: ImageView? = null
    private var copyView: ImageView? = null
    private var recyclerView: JigsawRecyclerView? = null
    /**
     * Set by the first touch; it blocks repeated dismiss fades and ends the replay loop in hint.
     */
    private var dismissed = false
    private var onDismiss: Runnable? = null

    fun show(parentView: ViewGroup, recyclerView: View, onDismiss: Runnable) {
        val view = initRootView(this)

        pieceView = view.findViewById(R.id.iv_piece)
        frameView = view.findViewById(R.id.iv_frame)
        // Posted so the parent has been laid out and its width and height are real when the frame
        // offset is computed.
        frameView!!.post { offsetFrameView(this, parentView) }

        this.onDismiss = onDismiss
        copyView = view.findViewById(R.id.iv_copy_piece)
        this.recyclerView = recyclerView as JigsawRecyclerView
        parentView.addView(this, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        // The root starts at alpha 0, so after a 600 ms pause it fades in over 300 ms and then
        // starts the first cycle.
        animate().alpha(1f).setStartDelay(600L).setDuration(300L).withEndAction { showFirstPiece() }.start()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dismissed) {
            dismissed = true
            animate()?.alpha(0f)?.setStartDelay(0L)?.setDuration(300L)?.withEndAction { dismissView(this) }?.start()
        }
        return super.onTouchEvent(event)
    }

    private fun showFirstPiece() {
        // Without a child at index 1 the cycle ends here and no replay is scheduled.
        val view = recyclerView?.getChildAt(1) ?: return
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val firstPieceView = view.findViewById<View>(R.id.pieceView) as EditPieceFlickerImageView
        val layoutParams = copyView!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = firstPieceView.width
        layoutParams.height = firstPieceView.height
        copyView!!.layoutParams = layoutParams
        // The copy is placed over the real piece by using the piece cell's window coordinates as
        // translations.
        copyView!!.translationX = location[0] * 1f
        copyView!!.translationY = location[1] * 1f
        val bitmapDrawable = firstPieceView.drawable as BitmapDrawable
        val bitmap = bitmapDrawable.bitmap
        // Ratio of on-screen piece width to bitmap width: 120 px shown for a 240 px bitmap gives
        // 0.5, and startFlyAnimation uses it to turn bitmap padding into screen pixels.
        val scale = layoutParams.width * 1f / bitmap.width
        copyView!!.setImageBitmap(bitmap)
        pieceView!!.translationX = view.width * 0.8f + location[0]
        pieceView!!.translationY = view.height * 0.8f + location[1]
        val startX = pieceView!!.translationX
        val startY = pieceView!!.translationY
        // The fly-in moves up and left by half the cell width on both axes: for a 200 px cell at x
        // 100, pieceView goes from 260 to 160.
        val flyDistance = view.width / 2f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            addUpdateListener {
                updateFlyInAnimation(this@PieceGuideView, startX, flyDistance, startY, firstPieceView, location, scale, it)
            }
        }.start()
    }

    companion object {
        private fun initRootView(target: PieceGuideView): View {
            target.alpha = 0f
            val view = LayoutInflater.from(target.context).inflate(R.layout.partial_overlay_with_first_move, null, false)
            target.addView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            return view
        }

        /**
         * Removal errors, such as a missing parent failing the cast, are only logged, so onDismiss
         * still runs and the guide chain continues.
         */
        private fun dismissView(target: PieceGuideView) {
            try {
                (target.parent as ViewGroup).removeView(target)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            target.onDismiss?.run()
        }

        private fun offsetFrameView(target: PieceGuideView, parentView: ViewGroup) {
            // The frame shift is a share of the extra height: a 1080x1920 parent gives 840, which
            // moves the frame 280 px down, or 210 px on large screens.
            val offset = (parentView.height - parentView.width).toFloat()
            val frameViewDivisor = if (DisplayUtils.isLargeScreen(App.getInstance()!!)) {
                4f
            } else {
                3f
            }
            target.frameView!!.translationY = offset / frameViewDivisor
        }

        // Replays the guide after a short pause unless the user has dismissed it or it has been
        // taken off the screen
        private fun hint(target: PieceGuideView) {
            if (!target.dismissed && target.isAttachedToWindow) {
                // Closes the loop: fly-in, fly, slide and fade repeat every cycle until dismissed or
                // removed.
                MainThreadUtils.postDelayed(Runnable { target.showFirstPiece() }, 600L)
            }
        }

        private fun fadeOutViews(target: PieceGuideView) {
            // Only the copy's end action schedules the replay; the next cycle restores alpha
            // through the fly-in fraction and the 0.95 set in startFlyAnimation.
            target.pieceView!!.animate().alpha(0f).setDuration(300L).start()
            target.copyView!!.animate().alpha(0f).setDuration(300L).withEndAction { hint(target) }.start()
        }

        private fun updateFlyInAnimation(target: PieceGuideView, startX: Float, flyDistance: Float, startY: Float,
            pieceView: EditPieceFlickerImageView, location: IntArray, scale: Float, valueAnimator: ValueAnimator) {
            val fraction = valueAnimator.animatedValue as Float
            val offset = flyDistance * fraction
            target.pieceView!!.translationX = startX - offset
            target.pieceView!!.translationY = startY - offset
            // Over the fly-in, pieceView tilts to -6 degrees and fades from transparent to opaque.
            target.pieceView!!.rotation = -fraction * 6
            target.pieceView!!.alpha = fraction
            // The final frame of the 0 to 1 animator delivers exactly 1, which triggers a shrink
            // to 0.93 and then PieceFlyRunnable.
            if (fraction == 1f) {
                target.pieceView!!.animate().scaleX(0.93f).scaleY(0.93f).setDuration(300L)
                    .withEndAction(PieceFlyRunnable(pieceView, target, location, scale)).start()
            }
        }

        private fun updateSlideAnimation(target: PieceGuideView, startX: Float, distanceX: Float, startY: Float,
            distanceY: Float, copyStartX: Float, copyStartY: Float, valueAnimator: ValueAnimator) {
            val fraction = valueAnimator.animatedValue as Float
            val offsetX = distanceX * fraction
            target.pieceView!!.translationX = startX - offsetX
            val offsetY = distanceY * fraction
            target.pieceView!!.translationY = startY - offsetY
            target.copyView!!.translationX = copyStartX - offsetX
            target.copyView!!.translationY = copyStartY - offsetY
            if (fraction == 1f) {
                target.pieceView!!.animate().scaleX(1f).scaleY(1f).setDuration(300L)
                    .withEndAction { fadeOutViews(target) }.start()
            }
        }

        fun startFlyAnimation(target: PieceGuideView, location: IntArray, piece: CJPiece, scale: Float) {
            target.copyView!!.alpha = 0.95f

            // The caller's location array is reused and now holds the frame's window position
            // instead of the cell's.
            target.frameView!!.getLocationInWindow(location)
            val frameX = location[0]
            val copyStartX = target.copyView!!.translationX
            val copyStartY = target.copyView!!.translationY
            val startX = target.pieceView!!.translationX
            val startY = target.pieceView!!.translationY
            // endX and endY are distances subtracted from the start, so the copy ends at x =
            // frameX minus the scaled left padding; a frame at 40 with padding 20 and scale 0.5
            // gives 30.
            val endX = copyStartX - frameX + piece.paddingLeft * scale
            // The copy's bottom ends on the frame's bottom edge, shifted down by the scaled top
            // padding.
            val endY = copyStartY - (target.frameView!!.height + location[1] - target.copyView!!.height) - piece.paddingTop * scale
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 800L
                addUpdateListener {
                    updateSlideAnimation(target, startX, endX, startY, endY, copyStartX, copyStartY, it)
                }
            }.start()
        }
    }
}
