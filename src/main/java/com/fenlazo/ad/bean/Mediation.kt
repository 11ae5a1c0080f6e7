/*
 * One mediation channel with its string key-value config, mapped by Gson.
 */
package com.fenlazo.ad.bean

import com.google.gson.annotations.SerializedName

data class Mediation(
    @SerializedName("channel")
    var channel: String,
    @SerializedName("config")
    var config: HashMap<String, String>
)
