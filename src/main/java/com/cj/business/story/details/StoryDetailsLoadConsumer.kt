/*
 * Handles a successful details response. It stores the story in StoryDetailsCache.currentStory,
 * which the adapter's lock check and recordUnlock read. It then initialises each image from local
 * data and hands the story to the callback.
 */
package com.cj.business.story.details

import com.cj.business.story.details.StoryDetailsCache.LoadCallback
import com.cj.common.http.BaseResponse
import com.cj.common.model.story.CJStory
import io.reactivex.rxjava3.functions.Consumer

//Consumer lambda的实现
//故事详情接口Consumer
internal class StoryDetailsLoadConsumer(
    private val callback: LoadCallback
) : Consumer<BaseResponse<CJStory>> {

    override fun accept(storyResponse: BaseResponse<CJStory>) {
        val story = storyResponse.data!!
        StoryDetailsCache.currentStory = story
        // A failure during local init is printed, and the callback still receives the story.
        try {
            for (image in StoryDetailsCache.currentStory!!.images!!) {
                image.initImageDataFromLocal()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback.onLoadComplete(StoryDetailsCache.currentStory)
    }
}
