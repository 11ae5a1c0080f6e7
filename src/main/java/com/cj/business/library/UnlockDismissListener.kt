/*
 * Finishes a tap on a locked image from LibraryAdapter. When the unlock dialog closes unlocked, it
 * tries to unlock the image, refreshes the whole list and opens the difficulty screen; otherwise
 * it does nothing.
 */
package com.cj.business.library

import android.app.Activity
import com.cj.common.ActivityNavigation
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.jigsaw.CJImage

class UnlockDismissListener(private val image: CJImage, private val adapter: LibraryAdapter, private val activity: Activity) : VideoUnlockDialog.OnDismissListener {
    override fun onDismiss(isUnlocked: Boolean) {
        if (isUnlocked) {
            image.tryUnlockIfCan()
            adapter.notifyDataSetChanged()
            ActivityNavigation.startDifficultyActivity(activity, image, "library")
        }
    }
}
