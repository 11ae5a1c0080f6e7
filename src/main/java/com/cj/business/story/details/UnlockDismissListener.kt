package com.cj.business.story.details

import android.app.Activity
import com.cj.common.ActivityNavigation
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.jigsaw.CJStoryImage

internal class UnlockDismissListener(
    val position: Int, val image: CJStoryImage,
    var ad: StoryDetailsPagerAdapter, val activity: Activity
) : VideoUnlockDialog.OnDismissListener {


    /**
     * Only isClosed true records the unlock, unlocks the image, redraws and opens it. Any other
     * dismissal does nothing.
     */
    override fun onDismiss(isClosed: Boolean) {
        if (isClosed) {
            StoryDetailsCache.recordUnlock(position)
            image.cjImage!!.tryUnlockIfCan()
            ad.notifyDataSetChanged()
            ActivityNavigation.startDifficultyActivity(activity, image.cjImage!!, ad.fromPosition)
        }
    }
}
