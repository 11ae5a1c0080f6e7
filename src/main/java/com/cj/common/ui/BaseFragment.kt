/*
 * Base fragment that supplies a default key hook returning false, which the host activity polls.
 * It turns the legacy user-visible hint into onVisible and onInvisible callbacks and lets a title
 * view's top margin be halved on large screens.
 */
package com.cj.common.ui

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.DisplayUtils

open class BaseFragment : Fragment() {

    private var isCurrentVisible = false
    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }


    fun setTitle(titleId: Int) {
        val activity = activity as BaseActivity?
        if (activity != null) {
            // The static type is BaseActivity, so this resolves to
            // Activity.setTitle(CharSequence), not SecondActivity's setTitle(String) overload. The
            // cast above throws if the host is not a BaseActivity.
            activity.setTitle(getString(titleId))
        }
    }

    protected open fun onVisible() {}

    protected open fun onInvisible() {}

    /**
     * The stored hint is read back after super, and exactly one of the two callbacks runs on every
     * call, even if the value did not change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            onVisible()
            isCurrentVisible = true
        } else {
            onInvisible()
            isCurrentVisible = false
        }
    }

    /**
     * This method is mainly to re-adjust the margin insets height from the title of the small number of models with large screens
     * @param titleView
     */
    fun resetTitleMarginTop(titleView: View) {
        val context: Context = titleView.context
        if (DisplayUtils.isLargeScreen(context)) {
            val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
            // Halves the existing margin, for example 40 px becomes 20 px. Repeated calls keep
            // halving it.
            params.topMargin = params.topMargin / 2
            titleView.layoutParams = params
        }
    }

}
