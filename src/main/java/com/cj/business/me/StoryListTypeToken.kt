/*
 * Supplies Gson the generic ArrayList<CJStory> type for story deserialization.
 */
package com.cj.business.me

import com.cj.common.model.story.CJStory
import com.google.gson.reflect.TypeToken

class StoryListTypeToken internal constructor() : TypeToken<ArrayList<CJStory>?>()
