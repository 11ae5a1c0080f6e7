/*
 * Pairs a channel with an ad unit id, which is read from the "unit_id" JSON key.
 */
package com.fenlazo.ad.bean

import com.google.gson.annotations.SerializedName

data class PlacementUnit(
    @SerializedName("channel")
    var channel: String,
    @SerializedName("unit_id")
    var unitId: String
)
