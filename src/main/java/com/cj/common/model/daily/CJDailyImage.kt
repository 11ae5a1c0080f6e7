/*
 * Holds one daily puzzle entry and lazily turns it into a CJImage, cached in the transient
 * cjImage. It looks the id up through JigsawDao first, or builds the image from a JSON round trip
 * of this object. It then sets difficulty from level and replaces the result's fixed list with
 * this entry's own.
 */
package com.cj.common.model.daily

import app.util.JsonHelper

import com.cj.App
import com.cj.common.db.JigsawDao
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.jigsaw.CJImage

class CJDailyImage {
    val level: Int = 1 // 难度等级 1~5  对应数字 0~4

    val id: String? = null
    val fixed: ArrayList<Int> = arrayListOf()
    val resource: String? = null
    var thumbnail: String? = null
    var module: Int = 0

    @Transient
     var cjImage: CJImage? = null

    // 优先从数据库取, 取不到则由自身 JSON 转换
    fun getCJImage(): CJImage {
        if (cjImage == null) {
            val dao: JigsawDao? = JigsawDatabase.getInstance(App.getInstance()!!)?.jigsawDao
            cjImage = if (dao != null) {
                dao.findById(id!!) ?: JsonHelper.fromJson(JsonHelper.toJson(this), CJImage::class.java)
            } else JsonHelper.fromJson(JsonHelper.toJson(this), CJImage::class.java)

            // Levels 1 to 5 become 0 to 4, so level 3 gives difficulty 2; any other level gives 5.
            cjImage!!.difficulty = when (level) {
                5 -> 4
                4 -> 3
                3 -> 2
                2 -> 1
                1 -> 0
                else -> 5
            }
            cjImage!!.fixed = fixed
        }
        return cjImage!!
    }

}
