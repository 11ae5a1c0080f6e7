package com.cj.common.model.response

import com.cj.common.model.jigsaw.CJImage

class RecommendResponse(
    var imageList: List<CJImage>
) {

    /**
     * Keeps only images with type 0, replacing imageList with a new list.
     */
    fun removeNotSupportImage() {
        val ret = ArrayList<CJImage>()
        imageList.forEach {
            if (it.type == 0) {
                ret.add(it)
            }
        }
        imageList = ret
    }
}
