/*
 * Describes one subscription offer: its sku, display texts and a period code, where 1 is weekly, 2
 * monthly and 3 yearly.
 */
package com.cj.common.model.config

class IAPDataSubscript(
    var sku: String? = null,
    var name: String? = null,
    var desc: String? = null,
    var period: Int? = null,
    var discard: String? = null,
    var tip: String? = null
) {
    companion object {
        //周
        const val PERIOD_WEEK = 1

        //月
        const val PERIOD_MONTH = 2

        //年
        const val PERIOD_YEAR = 3

    }
}
