/*
 * Holds one story's id, name, resource and images, kept either as plain id strings or as image
 * objects. Lookups and counts prefer the id list.
 */
package com.cj.common.model.story

import com.cj.common.model.jigsaw.CJStoryImage

class CJStory {
    var id: String? = null
    var name: String? = null
    var resource: String? = null

    var imageIds: List<String>? = null
    var images: List<CJStoryImage>? = null
    var finishImageCount: Int = 0

    /**
     * Falls back to the image objects' ids when imageIds is null or empty; if images is also null,
     * the !! throws, the exception is caught, and an empty list is returned.
     */
    val finalImagesIds: List<String>
        get() {
            if (!imageIds.isNullOrEmpty()) return imageIds!!

            val result = mutableListOf<String>()
            try {
                for (image in images!!) {
                    result.add(image.id)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    fun isExists(imageId:String):Boolean{
        return finalImagesIds.contains(imageId)
    }
    val imageCount: Int get() {
        if(!imageIds.isNullOrEmpty()) return imageIds!!.size
        if(!images.isNullOrEmpty()) return images!!.size
        return 0
    }

    companion object {
        /**
         * Throws if currentStory.images is null; the copy stores only ids, so two images with ids
         * a and b give imageIds [a, b].
         */
        fun createCopyForLocalSave(currentStory: CJStory): CJStory {
            val copy = CJStory()
            copy.id = currentStory.id
            copy.resource = currentStory.resource
            copy.name = currentStory.name
            val ids = mutableListOf<String>()
            for (item in currentStory.images!!) {
                ids.add(item.id)
            }
            copy.imageIds = ids
            return copy
        }


    }
}
