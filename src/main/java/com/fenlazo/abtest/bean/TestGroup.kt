package com.fenlazo.abtest.bean

/**
 * One value of an A/B param and the tag of the group that gets it.
 */
class TestGroup(
    var tag: String = "",
    var value: Any = ""
) {
    /**
     * Lists the tag and the value through the value's own toString, for logs.
     */
    override fun toString(): String = "TestGroup{tag=$tag, value=$value}"
}
