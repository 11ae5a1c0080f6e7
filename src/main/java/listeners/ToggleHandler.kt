/*
 * Full-size overlay that teaches the rotate gesture by placing a copy of a RotateView exactly over
 * the real one, with a pointer, a tip and an icon around it. show() inflates the guide, attaches
 * the overlay to the given parent while it is invisible, and 500 ms later positionAndShow() aligns
 * and fades everything in, ending in onShown(), which starts the hint animation. Clicking the copy
 * fades out with notify true, while any other touch on the overlay fades out with notify false.
 * onDismissEnd() removes the overlay and runs the dismiss callback only when notify is true.
 */
package listeners

import com.cj.R
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.MainThreadUtils
import com.cj.business.game.difficulty.RotateView

class ToggleHandler(context: Context) : RelativeLayout(context) {
    /**
     * The copy inside the inflated guide layout, not the RotateView passed to show();
     * positionAndShow copies the real view's position and rotation state onto it.
     */
    private var rotateView: RotateView? = null
    private var dismissCallback: Runnable? = null
    /**
     * Set once and never cleared, so each instance fades out at most once, whichever of the click
     * or touch paths comes first.
     */
    private var dismissing = false

    private fun animateOut(notify: Boolean) {
        if (dismissing) {
            return
        }
        dismissing = true
        // Leaves the hint's slow mode that onShown() turned on.
        rotateView?.setSlowMode(false)
        animate()
            ?.alpha(0f)
            ?.setStartDelay(0L)
            ?.setDuration(300L)
            ?.withEndAction(DispatchRunnable(0, this, notify))
            ?.start()
    }

    fun show(
        toggleParent: ViewGroup,
        rotateView: RotateView,
        onDismiss: Runnable?
    ) {
        // Keeps the overlay invisible while it is attached and until positionAndShow() fades it
        // in.
        alpha = 0f
        dismissCallback = onDismiss
        val container = LayoutInflater.from(context)
            .inflate(R.layout.layout_rotate_guide, null, false)
        addView(
            container,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        this.rotateView = container.findViewById(R.id.rotate_guide_view)
        toggleParent.addView(
            this,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        // Relies on the guide layout containing rotate_guide_view; action code 0 routes the click
        // to dismissOnClick, which fades out with notify true.
        this.rotateView!!.setOnRotateClickListener(
            ViewClickDispatcher(
                this,
                0
            )
        )
        // The lambda captures the real RotateView parameter, not the field; positionAndShow reads
        // its window location and the copy's size, which only hold real values after layout.
        MainThreadUtils.postDelayed(
            { positionAndShow(rotateView, this) },
            500
        )
    }

    companion object {
        @JvmStatic
        fun onShown(toggleHandler: ToggleHandler) {
            toggleHandler.rotateView?.setSlowMode(true)
            toggleHandler.rotateView?.playHintAnimation()
        }

        @JvmStatic
        fun dismissOnClick(toggleHandler: ToggleHandler) {
            toggleHandler.animateOut(true)
        }

        @JvmStatic
        fun positionAndShow(rotateView: RotateView, toggleHandler: ToggleHandler) {
            // Place the overlay copy of the rotate view exactly over the original one
            val location = intArrayOf(0, 0)
            rotateView.getLocationInWindow(location)
            val overlayView = toggleHandler.rotateView!!
            // Window coordinates are applied as translations, so the copy lines up only if the
            // overlay's own origin is at the window's top-left.
            overlayView.translationX = location[0] * 1.0f
            overlayView.translationY = location[1] * 1.0f
            val pointerView = toggleHandler.findViewById<View>(R.id.rotate_guide_pointer)
            val offset = toggleHandler.context.resources.getDimension(R.dimen.dp_20)
            // With the original at (100, 400) and dp_20 resolving to 40 px, the pointer lands at
            // (60, 380): one offset left and half an offset up.
            pointerView.translationX = overlayView.translationX - offset
            pointerView.translationY = overlayView.translationY - offset / 2.0f
            val tipView = toggleHandler.findViewById<TextView>(R.id.rotate_guide_tip)
            // Formats the tip string with the highlighted word wrapped in a colored font tag;
            // Html.fromHtml turns that markup into styled text.
            tipView.text = Html.fromHtml(
                toggleHandler.context.getString(
                    R.string.rotate_guide_tip,
                    "<font color='#FFD600'>" + toggleHandler.context.getString(R.string.rotate_guide_word) + "</font>"
                )
            )
            // Puts the tip one copy-height above the copy's top, minus the tip margin, before it
            // slides a further dp_20 upward.
            tipView.translationY = overlayView.translationY - overlayView.height -
                toggleHandler.context.resources.getDimension(R.dimen.rotate_guide_tip_margin)
            tipView.alpha = 0f
            tipView.animate().alpha(1f).setStartDelay(100L)
                .translationYBy(-toggleHandler.context.resources.getDimension(R.dimen.dp_20))
                .setDuration(300L).start()
            val iconView = toggleHandler.findViewById<ImageView>(R.id.rotate_guide_icon)
            iconView.alpha = 0f
            // The icon starts at the copy's right edge, dp_20 above the copy's top edge less one
            // copy-height, then slides down by dp_20 as it fades in.
            iconView.translationX = overlayView.translationX + overlayView.width
            iconView.translationY = overlayView.translationY - overlayView.height -
                toggleHandler.context.resources.getDimension(R.dimen.dp_20)
            iconView.animate().alpha(1f).setStartDelay(100L)
                .translationYBy(toggleHandler.context.resources.getDimension(R.dimen.dp_20))
                .setDuration(300L).start()
            // Copying the state redraws the overlay, so it shows the same rotation as the
            // original.
            overlayView.setRotated(rotateView.isRotated())
            overlayView.alpha = 1f
            // onShown() only runs once the overlay is fully visible, so the hint animation is not
            // played on an invisible view.
            toggleHandler.animate().alpha(1f).setDuration(300L)
                .withEndAction { onShown(toggleHandler) }.start()
        }

        @JvmStatic
        fun onDismissEnd(toggleHandler: ToggleHandler, notify: Boolean) {
            // If the overlay has no parent, the cast of null throws; the exception is printed and
            // the callback below still runs when notify is true.
            try {
                (toggleHandler.parent as ViewGroup).removeView(toggleHandler)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (notify) {
                toggleHandler.dismissCallback?.run()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any touch reaching the overlay starts a silent fade-out; once dismissing is set, later
        // touches do nothing more.
        animateOut(false)
        return super.onTouchEvent(event)
    }
}
