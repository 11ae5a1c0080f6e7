/*
 * Shows a full-screen popup over a parent view and plays a looping icon animation until the user
 * touches it. show() inflates the layout, posts a step that places the anchor, and fades the popup
 * in after a delay. The fade then starts a chain of end actions: startEntryAnimation slides the
 * main icon in, it shrinks, rotateOut turns the shadow icon, fadeOutViews fades both icons, and
 * scheduleRestart starts the cycle again. The shared dismissed flag is set by a touch, which stops
 * the next restart and fades the popup out before removeAndDismiss runs the callback.
 */
package overlay

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cj.App
import com.cj.R
import app.util.DisplayUtils
import app.util.MainThreadUtils

class AnimatedPopupView(context: Context) : BaseOverlayView(context) {

    /**
     * Bound in show(), so every method that uses these three with !! must run after show().
     */
    private var mainIcon: ImageView? = null
    private var shadowIcon: ImageView? = null
    private var anchorView: View? = null

    private var onDismiss: Runnable? = null
    /**
     * Set once by the first touch and never cleared; the loop reads it to decide whether to stop.
     */
    private var dismissed = false

    fun show(parent: ViewGroup, anchor: View, onDismiss: Runnable) {
        alpha = 0f
        this.onDismiss = onDismiss

        val layout = LayoutInflater.from(context).inflate(R.layout.popup_animated, null, false)
        addView(layout, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        mainIcon = layout.findViewById(R.id.main_icon)
        shadowIcon = layout.findViewById(R.id.shadow_icon)
        anchorView = layout.findViewById(R.id.anchor_view)

        // Posted so it runs after layout, when the parent height and the anchor width are measured
        // and not still 0.
        anchorView!!.post { positionAnchor(parent) }

        parent.addView(this, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        // The popup stays invisible for 600 ms, then fades in over 300 ms; only then does the icon
        // loop start.
        animate()
            .alpha(1f)
            .setStartDelay(600)
            .setDuration(300)
            .withEndAction { startEntryAnimation() }
            .start()
    }

    private fun startEntryAnimation() {
        val width = DisplayUtils.getScreenWidth(context)
        val height = DisplayUtils.getScreenHeight(context)

        // Places the icon off-centre toward the bottom right; with a 1080 screen width and a 200
        // px shadow icon, X starts at 540 + 100 = 640.
        mainIcon!!.translationX = width / 2f + shadowIcon!!.width / 2f
        mainIcon!!.translationY = height / 2f + shadowIcon!!.width / 2f - anchorView!!.width / 4f

        shadowIcon!!.rotation = 0f
        val startX = mainIcon!!.translationX
        val startY = mainIcon!!.translationY
        // With a 200 px shadow icon the offset is about 111, so X moves from 640 to about 529 as t
        // goes from 0 to 1.
        val targetOffset = shadowIcon!!.width / 1.8f

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 800
            addUpdateListener { val t = it.animatedValue as Float
                mainIcon!!.translationX = startX - t * targetOffset
                mainIcon!!.translationY = startY - t * targetOffset
                mainIcon!!.rotation = -t * 6
                mainIcon!!.alpha = t
                shadowIcon!!.alpha = t

                // Only the update where the animated value equals 1 starts the shrink, which
                // chains on to rotateOut.
                if (t == 1f) {
                    mainIcon!!.animate().scaleX(0.93f).scaleY(0.93f).setDuration(500)
                        .withEndAction { rotateOut() }
                        .start()
                }
            }
        }
        animator.start()
    }

    private fun fadeOutViews() {
        mainIcon!!.animate().alpha(0f).setDuration(500).start()
        shadowIcon!!.animate().alpha(0f).setDuration(500)
            .withEndAction { scheduleRestart() }
            .start()
    }

    private fun rotateOut() {
        shadowIcon!!.animate().rotation(90f).setDuration(500)
            .withEndAction { fadeOutViews() }
        mainIcon!!.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
    }

    // Replays the entry animation until the popup is dismissed
    private fun scheduleRestart() {
        if (!dismissed) {
            MainThreadUtils.postDelayed(Runnable { startEntryAnimation() }, 200L)
        }
    }

    private fun positionAnchor(parent: ViewGroup) {
        // With a parent height of 1920 and an anchor width of 120, this is 1800, which gives 600
        // on a normal screen or 450 on a large one.
        val height = (parent.height - anchorView!!.width).toFloat()
        val divider = if (DisplayUtils.isLargeScreen(App.getInstance()!!)) 4f else 3f
        anchorView!!.translationY = height / divider
        // Uses -= so the shift adds to any offset set earlier; with a 120 px anchor it moves the
        // shadow up 30 px.
        shadowIcon!!.translationY -= anchorView!!.width / 4f
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Guards against repeated touches, so the fade-out and the callback run only once per
        // popup.
        if (!dismissed) {
            dismissed = true
            animate()?.alpha(0f)?.setStartDelay(0L)?.setDuration(300)?.withEndAction { removeAndDismiss() }?.start()
        }
        return super.onTouchEvent(event)
    }

    private fun removeAndDismiss() {
        // If there is no parent, the cast throws, the error is logged, and onDismiss still runs.
        try {
            (parent as ViewGroup).removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onDismiss?.run()
    }
}
