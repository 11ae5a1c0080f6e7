/*
 * Pairs a tool type code, such as the companion constants, with a count.
 */
package com.cj.common.model.user

class ToolAndCount(var toolType:Int,var count:Int) {
    companion object{
        const val TYPE_HINT = 13001
        const val TYPE_SPLIT_GROUP = 13002

        const val TYPE_LIMIT_VIP = 13003
    }
}
