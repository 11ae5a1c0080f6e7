/*
 * Holds a user's diamonds, tool counts and VIP state; each increment clamps the result at zero, so
 * adding -5 to 3 hints leaves 0.
 */
package com.cj.common.model.user

class User {
    var isRemoveAd = false//是否去广告
    var diamond = 100 //钻石数量
    var hint = 0//提示次数
    var splitGroup = 0//拼法次数
    var subscriptType : String? = null//订阅类型
    var vipEndTime = 0L//vip的到期时间，用来限时免广告

    fun incrementSplitGroup(num:Int):Int{
        splitGroup+= num

        if(splitGroup<0) splitGroup = 0
        return splitGroup
    }

    fun incrementDiamond(num: Int): Int {
        diamond += num

        if (diamond < 0) diamond = 0
        return diamond
    }

    fun incrementHint(num: Int): Int {
        hint += num

        if (hint < 0) hint = 0
        return hint
    }

    /**
     * vipEndTime is in epoch milliseconds; once it has passed it is reset to 0, so later calls
     * return at the first check.
     */
    fun isLimitVip():Boolean{
        if(vipEndTime<=0) return false

        if(System.currentTimeMillis()<vipEndTime) return true

        vipEndTime = 0L
        return false
    }

}
