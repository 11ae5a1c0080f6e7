/*
 * Animator update listener that writes each animated value as a color into a shape drawable's
 * paint and sets that drawable as a text view's background.
 */
package app.animation

import android.animation.ValueAnimator
import android.graphics.drawable.ShapeDrawable
import com.cj.business.daily.widget.DailyTextView

class DrawableColorUpdater(
    private val drawable: ShapeDrawable,
    private val textView: DailyTextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must yield Int values; any other value type throws ClassCastException on
        // the first frame.
        drawable.paint.color = animation.animatedValue as Int
        textView.background = drawable
    }
}
