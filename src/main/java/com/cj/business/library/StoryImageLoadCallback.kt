/*
 * After an image load, recounts the finished images of each CJStory in the adapter's data: every
 * story when the image is null, otherwise only stories that contain it. It then redraws the whole
 * adapter.
 */
package com.cj.business.library

import com.cj.business.me.ImageCache
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory

class StoryImageLoadCallback(private val adapter: LibraryAdapter, private val image: CJImage?) : ImageCache.ImageLoadCallback {
    override fun onLoadComplete(success: Boolean) {
        adapter.getDataList().forEach {
            val story = it as? CJStory ?: return@forEach
            if (image == null || story.isExists(image.id)) {
                var finish = 0
                try {
                    // For example, a story with 5 ids of which 3 are in ImageCache's finished set
                    // gets a count of 3. If imageIds is null, the exception is caught and 0 is
                    // stored.
                    story.imageIds!!.forEach {
                        finish += if (ImageCache.containsFinishedImage(it)) 1 else 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                story.finishImageCount = finish
            }
        }
        adapter.notifyDataSetChanged()
    }
}
