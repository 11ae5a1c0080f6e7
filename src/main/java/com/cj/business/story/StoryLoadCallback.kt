/*
 * When an image load completes, recomputes finishImageCount for the affected stories by counting
 * their finalImagesIds that ImageCache reports as finished, then redraws the whole adapter. The
 * finished flag is not read.
 */
package com.cj.business.story

import com.cj.business.me.ImageCache
import com.cj.common.model.jigsaw.CJImage

class StoryLoadCallback internal constructor(internal val adapter: StoryAdapter, internal val image: CJImage?) :
    ImageCache.ImageLoadCallback {
    override fun onLoadComplete(finished: Boolean) {
        // Recount finished images for the stories containing the given image, or for all stories when none is given
        for (story in adapter.getStories()) {
            if (image == null || story.isExists(image.id)) {
                // For example, ids [a, b, c] with a and c finished give 2. An exception keeps the
                // partial count.
                var realImageCount = 0
                try {
                    for (imageId in story.finalImagesIds) {
                        if (ImageCache.containsFinishedImage(imageId)) {
                            realImageCount++
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                story.finishImageCount = realImageCount
            }
        }
        adapter.notifyDataSetChanged()
    }
}
