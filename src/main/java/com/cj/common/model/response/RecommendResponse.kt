package com.cj.common.model.response

import com.cj.common.model.jigsaw.CJImage

class RecommendResponse(
    var imageList: List<CJImage>
) {

    /**
     * Keeps only images of TYPE_NORMAL, replacing imageList with a new list.
     */
    fun removeNotSupportImage() {
        val ret = ArrayList<CJImage>()
        imageList.forEach {
            if (it.type == CJImage.TYPE_NORMAL) {
                ret.add(it)
            }
        }
        imageList = ret
    }
}
