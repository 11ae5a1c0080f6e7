/*
 * Bottom-sheet confirmation for deleting a CJImage. Its layout is inflated once per instance, and
 * show builds a new BottomSheetDialog, loads the image's thumbnail into it with Glide and opens
 * the sheet fully expanded. Both buttons dismiss the sheet, but only the delete button then
 * forwards the click to the caller's listener, so the caller carries out the deletion.
 */
package com.cj.common.dialog

import com.cj.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.scale.AnimationScaleLinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DeleteImageDialog(var context: Activity, var jigsawImage: CJImage, private var clickCallback: View.OnClickListener) {
    private val mRootView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.dialog_delete_image, null) as ViewGroup

    /**
     * Show dialog
     */
    fun show() {
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        val thumbnail = mRootView.findViewById<ImageView>(R.id.thumbnailIV)
        val deleteBtn = mRootView.findViewById<AnimationScaleLinearLayout>(R.id.deleteBtn)
        val cancelBtn = mRootView.findViewById<AnimationScaleLinearLayout>(R.id.cancelBtn)
        Glide.with(context).load(jigsawImage.thumbnail).into(thumbnail)

        // The sheet is dismissed before the callback runs, so it is already closing when the
        // caller reacts.
        deleteBtn.setOnClickListener { v ->
            dismissSheetOnClick(dialog, v)
            clickCallback.onClick(v)
        }
        deleteBtn.setScaleValue(0.96f)
        cancelBtn.setScaleValue(0.96f)
        cancelBtn.setOnClickListener { v -> dismissSheetOnClick(dialog, v) }
        dialog.setContentView(mRootView)
        // Expanded state opens the sheet at full height rather than at its peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.show()
    }

    companion object {
        private fun dismissSheetOnClick(dialog: BottomSheetDialog, @Suppress("UNUSED_PARAMETER") v: View) {
            dialog.dismiss()
        }
    }
}
