/*
 * Holds the remote popup activities and subscription offers.
 */
package com.cj.common.model.config

class OnlineConfig(
    var popup: ArrayList<OnlineActivity>?,
    var subscription: ArrayList<IAPDataSubscript>?
) {
    fun findIAPDataByPeriod(period: Int): IAPDataSubscript? {
        // This throws if subscription is null; otherwise the first offer with a matching period
        // wins.
        subscription!!.forEach {
            if (it.period == period) {
                return it
            }
        }
        return null
    }
}
