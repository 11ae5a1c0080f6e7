/*
 * Keeps the last loaded story and a per-story unlocked count, stored under the story id in
 * AppSetting's key-value store. Both methods return 0 or do nothing while no story is set.
 */
package com.cj.business.story.details

import com.cj.business.me.StoryRepository
import com.cj.common.AppSetting
import com.cj.common.model.story.CJStory

object StoryDetailsCache {

    var currentStory: CJStory? = null

    fun getUnlockedCount(): Int {
        return if (currentStory != null) {
            AppSetting.getKV().decodeInt(currentStory!!.id, 0)
        } else {
            0
        }
    }

    fun recordUnlock(position: Int) {
        if (currentStory == null) return
        val unlockCount = getUnlockedCount()
        // The stored count only grows: recording index 1 when 3 is stored leaves 3.
        if (position + 1 > unlockCount) AppSetting.getKV().encode(currentStory!!.id, position + 1)

        StoryRepository.unlockStory(currentStory!!)
    }

    interface LoadCallback {
        fun onLoadComplete(result: CJStory?)
    }
}
