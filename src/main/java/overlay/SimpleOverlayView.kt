/*
 * Shows a full-screen overlay that fades in while two inner layouts open with circular reveals.
 * The reveals start from the centre of a given anchor view. show() attaches the overlay first and
 * then posts the animation, so window positions and sizes are known when it runs. A touch fades
 * the overlay out once, then removes it and runs the dismiss callback.
 */
package overlay

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cj.R
import kotlin.math.hypot

class SimpleOverlayView(context: Context) : BaseOverlayView(context) {

    private var onDismiss: Runnable? = null
    private var dismissed = false

    fun show(parent: ViewGroup, anchor: View, onDismiss: Runnable) {
        alpha = 0f
        this.onDismiss = onDismiss

        val layout = LayoutInflater.from(context).inflate(R.layout.popup_simple, null, false)
        addView(layout, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        // Attached before the post so the overlay is in the window when the posted block reads its
        // location and starts the reveals.
        parent.addView(this, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        val teamLayout = layout.findViewById<View>(R.id.teamLayout)
        val scoreLayout = layout.findViewById<View>(R.id.scoreLayout)

        layout.post {
            // Centre of the anchor in this overlay's coordinates
            val anchorLocation = IntArray(2)
            val ownLocation = IntArray(2)
            anchor.getLocationInWindow(anchorLocation)
            getLocationInWindow(ownLocation)
            // Converts the window position to overlay coordinates; with the anchor at window x
            // 500, the overlay at 0 and an anchor width 100, cx is 550.
            val cx = anchorLocation[0] - ownLocation[0] + anchor.width / 2
            val cy = anchorLocation[1] - ownLocation[1] + anchor.height / 2

            // The end radius is the layout's diagonal; a 300 by 400 layout reveals up to a radius
            // of 500.
            val animator = ViewAnimationUtils.createCircularReveal(
                teamLayout,
                cx,
                cy,
                0f,
                hypot(teamLayout.width.toFloat(), teamLayout.height.toFloat())
            )

            val revealAnimator = ViewAnimationUtils.createCircularReveal(
                scoreLayout,
                cx,
                cy,
                0f,
                hypot(scoreLayout.width.toFloat(), scoreLayout.height.toFloat())
            )

            val fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                duration = 300
            }

            AnimatorSet().apply {
                // The fade and both reveals start together; only the fade sets its own 300 ms
                // duration.
                playTogether(fadeIn, animator, revealAnimator)
                start()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The flag makes later touches skip the fade-out, so the dismiss callback runs at most
        // once.
        if (!dismissed) {
            dismissed = true
            animate()?.alpha(0f)?.setStartDelay(0L)?.setDuration(300)?.withEndAction { removeAndDismiss() }?.start()
        }
        return super.onTouchEvent(event)
    }

    private fun removeAndDismiss() {
        // A missing parent makes the cast throw; the error is logged and onDismiss still runs.
        try {
            (parent as ViewGroup).removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onDismiss?.run()
    }
}
