/*
 * Holds A/B test data and a tag-to-ad-types map, and looks up which tag lists a given ad type.
 */
package com.fenlazo.abtest.bean

class TestInfo(
    var data: HashMap<String, Any> = hashMapOf(),//测试数据
    var tags: HashMap<String, ArrayList<String>>? = hashMapOf()//广告类型对应的标签
) {
    fun getTag(adType : String?): String {
        // Returns the first key, in map iteration order, whose list holds adType, or "" when none
        // does.
        for ((key, list) in tags!!) {
            if (list.contains(adType)) {
                return key
            }
        }
        return ""
    }

    override fun toString(): String {
        return "TestInfo{" +
                "data=" + data +
                ", tags=" + tags +
                '}'
    }
}
