/*
 * Turns any request error into onLoadComplete(null), which the fragment's callback answers by
 * showing its retry layout.
 */
package com.cj.business.story.details

import com.cj.business.story.details.StoryDetailsCache.LoadCallback
import io.reactivex.rxjava3.functions.Consumer

//Consumer lambda的实现
//故事详情接口Consumer
internal class StoryDetailsErrorConsumer(
    private val callback: LoadCallback
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        callback.onLoadComplete(null)
    }
}
