/*
 * Response model holding a mutable list of CJStory items.
 */
package com.cj.common.model.response

import com.cj.common.model.story.CJStory

class StoryListResponse(
    var storyList: List<CJStory>
)
