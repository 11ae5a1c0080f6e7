/*
 * Recounts finishImageCount for stories of a MeStoryAdapter once ImageCache has loaded, then
 * redraws the whole list.
 */
package com.cj.business.me

import com.cj.common.model.jigsaw.CJImage

class StoryFinishCountCallback internal constructor(
    private val adapter: MeStoryAdapter,
    private val image: CJImage?
) : ImageCache.ImageLoadCallback {
    /**
     * Runs whether or not the load succeeded.
     */
    override fun onLoadComplete(succeeds: Boolean) {
        for (item in adapter.items) {
            // A null image recounts every story; otherwise only stories containing that image's
            // id.
            if (image == null || item.isExists(image.id)) {
                var count = 0
                try {
                    val finalImagesIds = item.finalImagesIds
                    for (id in finalImagesIds) {
                        if (ImageCache.containsFinishedImage(id)) {
                            count += 1
                        }
                    }
                } catch (e: Exception) {
                    // On an exception the count reached so far is still stored below.
                    e.printStackTrace()
                }
                item.finishImageCount = count
            }
        }
        adapter.notifyDataSetChanged()
    }
}
