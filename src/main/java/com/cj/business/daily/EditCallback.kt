/*
 * Receives the result of EditCanvasMetrics.loadAsync, which DailyMonthFragment.navigateToImage
 * starts for an unfinished image. It hides the fragment's dialog and loading view and shows the
 * action button again, then opens the edit screen with the source "carousel" or "daily", or shows
 * an image-init-failed toast.
 */
package com.cj.business.daily

import com.cj.R
import app.util.ToastHelper
import android.view.View
import android.widget.Toast
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.common.ActivityNavigation
import com.cj.common.model.jigsaw.CJImage
import app.util.LoadingDialogHelper

internal class EditCallback(
    private val fragment: DailyMonthFragment,
    private val image: CJImage,
    private val carousel: Boolean
) : EditCanvasMetrics.EditInitListener {
    override fun onResult(success: Boolean) {
        // The UI is restored before branching, so both success and failure leave the button
        // visible.
        LoadingDialogHelper.dismissDialog()
        fragment.loadingView!!.visibility = View.GONE
        fragment.actionButton!!.visibility = View.VISIBLE
        if (success) {
            val source = if (carousel) "carousel" else "daily"
            ActivityNavigation.startEditActivity(fragment.requireActivity(), image, source)
        } else {
            ToastHelper.show(R.string.image_init_failed, Toast.LENGTH_SHORT)
        }
    }
}
