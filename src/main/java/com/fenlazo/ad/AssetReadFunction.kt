/*
 * Reads a whole app asset as text; a failure to open it throws, and Rx routes that to the error
 * consumer.
 */
package com.fenlazo.ad

import android.content.Context
import io.reactivex.rxjava3.functions.Function

internal class AssetReadFunction(private val context: Context) :
    Function<String, String> {
    override fun apply(assetPath: String): String {
        val assets = context.assets
        val inputStream = assets.open(assetPath)
        return inputStream.bufferedReader().use { it.readText() }
    }
}
