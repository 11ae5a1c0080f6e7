/*
 * Handles a failed remote ad-config request by falling back first to a cached config, then to a
 * bundled asset. Non-empty cached JSON stored under "mediationConfig" is applied directly and
 * reported with code 0. Otherwise, AssetReadFunction reads the asset path as text and hands it to
 * LocalConfigSuccessConsumer, and LocalConfigErrorLogger receives any read errors. The cached path
 * and a successful asset path both end by posting a sticky init-complete event.
 */
package com.fenlazo.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import adsdk.AdSdkInitCompleteEvent
import com.fenlazo.ad.utils.MmkvStore
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import logging.Logger

internal class AdConfigErrorHandler(
    private val adManager: AdManager,
    private val context: Context,
    private val isFirst: Boolean,
    private val isNewOnline: Boolean
) : Consumer<Throwable> {
    override fun accept(result: Throwable) {
        Logger.log(Log.VERBOSE, "SDK-AD", " Thread = " + Thread.currentThread().name + " -->request error " + result)
        var adDataStr = MmkvStore.getInstance().getString("mediationConfig")
        if (adDataStr.isNotEmpty()) {
            Logger.log(Log.VERBOSE, "SDK-AD", "load sp")
            adManager.applyConfigJson(context, adDataStr, isFirst, context is Activity, isNewOnline)
            adManager.reportRequestSuccess(0)
            // The event is sticky, so subscribers that register after this point still receive the
            // completion.
            EventBus.getDefault().postSticky(AdSdkInitCompleteEvent())
        } else {
            Logger.log(Log.VERBOSE, "SDK-AD", "load local config")
            Flowable.just("config/localAdConfig.json")
                .map(AssetReadFunction(context))
                .subscribe(
                    LocalConfigSuccessConsumer(adManager, context, isFirst, isNewOnline),
                    LocalConfigErrorLogger
                )
        }
    }
}
