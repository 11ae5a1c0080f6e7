/*
 * Loading overlay that inflates layout_edit_loading into itself and drives its progress bar.
 * startProgress animates the bar from 0 to 95 over 2.5 seconds, so the bar never fills on its own.
 * finishProgress stops that animation, sets 100, waits 200 ms, fades the view out over 300 ms and
 * then hides it.
 */
package com.cj.business.game.edit.widget

import com.cj.R
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
import android.widget.RelativeLayout

/**
 * 编辑准备中的加载进度 View。
 */
class EditLoadingView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {
        private const val INITIAL = 0
    }

    private var container: ViewGroup? = null
    private var progressAnimator: ValueAnimator? = null
    private var progressBar: ProgressBar? = null

    fun startProgress() {
        // Cancelling the previous animator stops two animators from writing the bar when
        // startProgress is called again.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofInt(INITIAL, 95).setDuration(2500)
        progressAnimator?.apply {
            interpolator = AccelerateDecelerateInterpolator()
        }
        progressAnimator?.addUpdateListener { animation ->
            progressBar?.progress = animation.animatedValue as Int
        }
        progressAnimator?.start()
    }

    fun finishProgress() {
        val animator = progressAnimator
        if (animator != null) {
            animator.cancel()
        }
        progressBar?.progress = 100
        animate()
            .alpha(0f)
            .setStartDelay(200L)
            .setDuration(300L)
            .withEndAction { handleEndAction() }
            .start()
    }

    private fun handleEndAction() {
        // GONE takes the faded view out of layout and touch handling, which alpha 0 alone does not
        // do.
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated with no parent, so its root layout params are dropped; addView
        // supplies full-width, wrap-content params instead. Progress calls before this point find
        // no bar and change nothing.
        container = LayoutInflater.from(context).inflate(R.layout.layout_edit_loading, null, false) as ViewGroup?
        progressBar = container?.findViewById<ProgressBar>(R.id.edit_loading_progress)
        addView(container, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
    }

}
