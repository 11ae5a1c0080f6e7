/*
 * Shared error consumer for the asset fallback: it prints the stack trace and logs a warning that
 * names the asset.
 */
package com.fenlazo.ad

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger

internal object LocalConfigErrorLogger : Consumer<Throwable> {
    override fun accept(result: Throwable) {
        result.printStackTrace()
        Logger.log(Log.WARN, "SDK-AD", "config/localAdConfig.json not found ")
    }
}
