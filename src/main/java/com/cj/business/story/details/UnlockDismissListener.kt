package com.cj.business.story.details

import android.app.Activity
import com.cj.common.ActivityNavigation
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.jigsaw.CJStoryImage

internal class UnlockDismissListener(
    val position: Int, val image: CJStoryImage,
    var adapter: StoryDetailsPagerAdapter, val activity: Activity
) : VideoUnlockDialog.OnDismissListener {


    /**
     * Only a dismissal with unlocked true records the unlock, unlocks the image, redraws and opens it. Any other
     * dismissal does nothing.
     */
    override fun onDismiss(unlocked: Boolean) {
        if (unlocked) {
            StoryDetailsCache.recordUnlock(position)
            image.cjImage!!.tryUnlockIfCan()
            adapter.notifyDataSetChanged()
            ActivityNavigation.startDifficultyActivity(activity, image.cjImage!!, adapter.fromPosition)
        }
    }
}
