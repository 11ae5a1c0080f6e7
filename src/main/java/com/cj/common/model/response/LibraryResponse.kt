/*
 * Turns a raw feed of maps into typed items. Entries with no type become CJImage merged with local
 * database progress, type 1.0 becomes CJStory, and any other type is dropped. The carousel is then
 * filtered to supported banner actions. finalFeedList stays null until adjustData runs.
 */
package com.cj.common.model.response

import com.cj.App
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.banner.BannerItem
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import app.util.JsonHelper

class LibraryResponse(
    var imageList: List<Map<String, Any>>,
    var carouselList: List<BannerItem>,
    var skip: Int
) {

    var finalFeedList: ArrayList<Any>? = null

    fun adjustData() {
        finalFeedList = arrayListOf()
        for (map in imageList) {
            if (map["type"] == null) {
                // Round-trips the map through JSON to bind it to CJImage.
                val item = JsonHelper.fromJson(JsonHelper.toJson(map), CJImage::class.java)

                val dbImage = JigsawDatabase.getInstance(App.getInstance()!!)?.jigsawDao?.findById(item.id)
                // Null covers both a missing database and an image never stored, and either one
                // resets progress to zero and locked.
                if (dbImage == null) {
                    item.percent = 0f
                    item.isUnlock = false
                } else {
                    item.copyFrom(dbImage)
                }
                finalFeedList!!.add(item)
            } else if (map["type"] == 1.0) {
                val item = JsonHelper.fromJson(JsonHelper.toJson(map), CJStory::class.java)
                finalFeedList!!.add(item)
            }
        }
        // 只保留支持的Banner动作
        if (carouselList != null) {
            val ret = ArrayList<BannerItem>()
            val supportedActions = intArrayOf(BannerItem.ACTION_DAILY, BannerItem.ACTION_STORY, BannerItem.ACTION_SUBSCRIPT)
            for (item in carouselList) {
                if (item.action in supportedActions) {
                    ret.add(item)
                }
            }
            carouselList = ret
        }
    }
}
