/*
 * Installs a new MeStoryAdapter built from the loaded stories on MeStoryFragment's list, replacing
 * any earlier adapter.
 */
package com.cj.business.me

import com.cj.common.model.story.CJStory

class StoryListCallback internal constructor(private val fragment: MeStoryFragment) : StoryRepository.StoryLoadListener {
    override fun onStoryListLoaded(itemList: ArrayList<CJStory>) {
        fragment.adapter = MeStoryAdapter(itemList)
        fragment.recyclerView?.setAdapter(fragment.adapter)
    }
}
