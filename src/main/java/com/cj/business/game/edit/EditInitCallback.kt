/*
 * Handles the result of edit-canvas initialization and always dismisses the loading dialog first.
 * It then stops without further action if the fragment is detached or has no activity. A failed
 * result, or a null editing image from EditCanvasMetrics, posts EditImageInitComplete(false) and
 * leaves the page open. On success it stores the image, binds views, posts
 * EditImageInitComplete(true), marks the image loaded and shows the overlay guide, creating the
 * shared EditOverlayManager if absent.
 */
package com.cj.business.game.edit

import com.cj.R
import android.widget.Toast
import app.util.ToastHelper
import org.greenrobot.eventbus.EventBus
import com.cj.common.model.event.EditImageInitComplete

import overlay.EditOverlayManager
import app.util.LoadingDialogHelper

/**
 * EditCanvasMetrics.EditInitListener 回调：初始化结果处理。
 */
class EditInitCallback internal constructor(
    private val fragment: NormalFragment,
) : EditCanvasMetrics.EditInitListener {

    override fun onResult(initResult: Boolean) {
        LoadingDialogHelper.dismissDialog()
        if (fragment == null || fragment.isDetached || fragment.activity == null) {
            return
        }
        // 初始化失败只发事件，不结束页面
        if (!initResult) {
            EventBus.getDefault().post(EditImageInitComplete(false))
            return
        }
        try {
            fragment.jigsawImage = EditCanvasMetrics.getEditingImage()
            if (fragment.jigsawImage == null) {
                EventBus.getDefault().post(EditImageInitComplete(false))
                return
            }
            // bindViews runs before the success event is posted and before the image counts as loaded.
            fragment.bindViews()
            EventBus.getDefault().post(EditImageInitComplete(true))
            fragment.imageLoaded = true
            if (EditOverlayManager.instance == null) {
                EditOverlayManager.instance = EditOverlayManager()
            }
            // rootView must be non-null here; if it is null, the exception is caught below, which
            // finishes the activity and shows the failure toast.
            EditOverlayManager.instance!!.showGuide(fragment.rootView!!)
        } catch (e: Exception) {
            e.printStackTrace()
            fragment.activity?.finish()
            ToastHelper.show(R.string.image_init_failed, Toast.LENGTH_SHORT)
        }
    }
}
