/*
 * Describes a banner entry whose action code selects daily, story or subscription handling for its
 * data.
 */
package com.cj.common.model.banner

class BannerItem(
    var action: Int = 0,
    val resource: String? = null,
    var data: BannerItemData? = null
) {

    companion object{
        const val ACTION_DAILY = 1
        const val ACTION_STORY = 2
        const val ACTION_SUBSCRIPT = 3
    }
}
