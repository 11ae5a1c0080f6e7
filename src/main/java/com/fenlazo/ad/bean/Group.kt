/*
 * Group config that adds a list of placement strings, parsed by Gson.
 */
package com.fenlazo.ad.bean

import com.google.gson.annotations.SerializedName

data class Group(
    @SerializedName("placements")
    var placements: List<String>
) : BaseGroup()
