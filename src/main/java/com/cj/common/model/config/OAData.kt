/*
 * Target of an online activity: a subscription sku or a link, plus an id.
 */
package com.cj.common.model.config

class OAData(
    var sku: String? = null,
    var url: String? = null,
    var id: String? = null
)
