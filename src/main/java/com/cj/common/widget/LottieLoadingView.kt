/*
 * Loading placeholder that inflates its own layout with a Lottie animation in a progress area and
 * a separate retry area, and switches between the two. Attributes read at construction choose the
 * animation and its size, and onFinishInflate builds the children. Until inflation finishes,
 * showProgressLayout and showRetryLayout do nothing because the views are still null. Tapping the
 * retry area switches back to progress before calling the listener.
 */
package com.cj.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.cj.R

class LottieLoadingView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private var mRootView: ViewGroup? = null
    private var mProgressView: ViewGroup? = null
    private var mRetryLayout: ViewGroup? = null
    private var retryClickListener: OnClickListener? = null
    private var lottieRawResId = R.raw.lottie_loading
    /**
     * getDimension returns pixels, so lottieSize is already converted from the resource's unit.
     */
    private var lottieSize = context.resources.getDimension(R.dimen.lottie_loading_size)
    private var lottieLAV: LottieAnimationView? = null

    /**
     * loadingRaw is the raw animation and loadingSize the side length. Missing attributes keep
     * the defaults above, and any exception is only printed.
     */
    init {
        try {
            val a = context.obtainStyledAttributes(attrs, R.styleable.LottieLoadingView)
            lottieRawResId = a.getResourceId(
                R.styleable.LottieLoadingView_loadingRaw,
                lottieRawResId
            )
            lottieSize = a.getDimension(
                R.styleable.LottieLoadingView_loadingSize,
                lottieSize
            )
            a.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated without a parent, so the layout's own root size is dropped; the WRAP_CONTENT
        // params given to addView below apply instead.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_lottie_loading, null, false) as ViewGroup
        // The !! throws if the inflated layout has no lottieLAV view.
        lottieLAV = mRootView!!.findViewById(R.id.lottieLAV)

        // The animation view is square with sides of lottieSize, truncated to whole pixels, for
        // example 48.7 becomes 48.
        val params = lottieLAV!!.layoutParams
        params.width = lottieSize.toInt()
        params.height = lottieSize.toInt()
        lottieLAV!!.layoutParams = params

        mProgressView = mRootView?.findViewById(R.id.progressLayout)
        mRetryLayout = mRootView?.findViewById(R.id.retryLayout)
        mRetryLayout?.setOnClickListener {
            // Progress is shown first so a listener that fails at once can switch straight back to
            // retry.
            showProgressLayout()
            retryClickListener?.onClick(it)
        }

        addView(mRootView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The animation is set after the size has been applied.
        lottieLAV?.setAnimation(lottieRawResId)
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setRetryClickListener(callback: OnClickListener) {
        retryClickListener = callback
    }

    /**
     * Each of these two methods hides the other area, so after either call only one of the two
     * areas is visible.
     */
    fun showProgressLayout() {
        mProgressView?.visibility = View.VISIBLE
        mRetryLayout?.visibility = View.GONE
    }

    fun showRetryLayout() {
        mRetryLayout?.visibility = View.VISIBLE
        mProgressView?.visibility = View.GONE
    }
}
