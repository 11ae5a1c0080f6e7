/*
 * Carries a banner's optional payload: a product sku and a story.
 */
package com.cj.common.model.banner

import com.cj.common.model.story.CJStory

class BannerItemData {
    val sku: String? = null
    val story: CJStory?=null
}
