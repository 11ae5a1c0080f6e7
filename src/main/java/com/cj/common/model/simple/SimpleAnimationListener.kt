/*
 * Implements every Animator.AnimatorListener callback as an empty method, so subclasses override
 * only the events they need.
 */
package com.cj.common.model.simple

import android.animation.Animator

open class SimpleAnimationListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
