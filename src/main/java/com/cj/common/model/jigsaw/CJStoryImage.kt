/*
 * Holds a story image's fields and lazily builds a CJImage from them, merged with any saved local
 * state from the jigsaw database.
 */
package com.cj.common.model.jigsaw

import com.cj.App
import com.cj.common.db.JigsawDatabase
import app.util.JsonHelper

/**
 * 图片对象，被对应的模块 {@link #module}属性所使用
 */
data class CJStoryImage(var id: String = "",
                    var resource: String? = null,
                    var thumbnail: String? = null,
                    var title: String?  = null,
                    var desc: String?  = null,
                    var module: Int = 0,
                    var type:Int=1,
                        @Transient var loadedThumbnail: Boolean = false, ) {

    var cjImage :CJImage ?=null

    /**
     * 初始化本地的一些特有的属性数据
     */
    fun initImageDataFromLocal() {
        // A non-null cjImage skips both the copy and the database lookup, so the work runs once
        // per instance.
        if (cjImage != null) {
            return
        }
        // Copies the shared fields by serialising to JSON and parsing as CJImage. With no stored
        // row, the image starts at 0 percent, locked, with video set.
        val image = JsonHelper.fromJson(JsonHelper.toJson(this), CJImage::class.java)
        val dbImage = JigsawDatabase.getInstance(App.getInstance()!!)?.jigsawDao?.findById(image.id)
        if (dbImage == null) {
            image.percent = 0f
            image.isUnlock = false
            image.video = true
        } else {
            image.copyFrom(dbImage)
        }
        cjImage = image
    }



}
