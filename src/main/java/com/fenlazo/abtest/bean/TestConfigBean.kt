package com.fenlazo.abtest.bean

/**
 * The A/B config (asset config/test.json): params give each key its values per tag, bounded by a
 * minimum version and countries; layers map the 100 buckets of a user to tags.
 */
class TestConfigBean {
    /**
     * With defaults on every field, a JSON parser can create it without arguments and missing
     * lists stay empty.
     */
    class TestConfig(
        var params: List<TestParam> = listOf(),
        var layers: List<TestLayer> = listOf()
    )

    class TestParam(
        var key: String = "",
        var layer_id: String = "",
        var boundary: Boundary = Boundary(),
        var value: List<TestGroup> = listOf(),
        var expired: String? = null
    ) {
        override fun toString(): String = "TestParam{key=$key, layer_id=$layer_id, value=$value}"
    }

    /** version_num: the lowest app version, each part padded to 3 digits ("001000000" = 1.0.0). */
    class Boundary(
        var version_num: String = "",
        var country: List<String>? = listOf()
    ) {
        /**
         * A null country list counts as 0 countries.
         */
        fun getCountrySize(): Int = country?.size ?: 0
    }

    /** buckets: the tag of each of the 100 buckets (index 0..99). */
    class TestLayer(
        var id: String = "",
        var buckets: List<String> = listOf()
    )
}
