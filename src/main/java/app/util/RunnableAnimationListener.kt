/*
 * Runs the given Runnable when an animation ends, adapting it to an Animator listener.
 */
package app.util

import android.animation.Animator
import com.cj.common.model.simple.SimpleAnimationListener

class RunnableAnimationListener(private val endAction: Runnable) : SimpleAnimationListener() {

    override fun onAnimationEnd(animation: Animator) {
        endAction.run()
    }
}
