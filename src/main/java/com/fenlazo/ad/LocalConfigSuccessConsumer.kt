/*
 * Applies ad config parsed from the bundled asset text. Blank text only logs a warning, so nothing
 * is reported, applied or posted. Otherwise Gson parses the text into ADData, and a non-empty tag
 * goes to Firebase as a user property when Firebase is available. Success is then reported with
 * code 0, the data is applied, and a sticky completion event is posted.
 */
package com.fenlazo.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import adsdk.AdSdkInitCompleteEvent
import com.fenlazo.ad.bean.ADData
import com.fenlazo.firebase.FirebaseManager
import com.google.gson.Gson
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import logging.Logger

internal class LocalConfigSuccessConsumer(
    private val adManager: AdManager,
    private val context: Context,
    private val isFirst: Boolean,
    private val isNewOnline: Boolean
) : Consumer<String> {
    override fun accept(result: String) {
        if (result.isBlank()) {
            Logger.log(Log.WARN, "SDK-AD", "config/localAdConfig.json not found")
        } else {
            Logger.log(Log.VERBOSE, "SDK-AD", "获取本地数据成功 $result")
            // Malformed JSON throws here, before anything is reported or applied.
            val adData = Gson().fromJson(result, ADData::class.java)

            adData.tag?.apply {
                if (isNotEmpty()) {
                    if (FirebaseManager.getInstance().isAvailable()) {
                        FirebaseManager.getInstance().analytics.setUserProperty("adSdkTags", this)
                    }
                }
            }

            adManager.reportRequestSuccess(0)
            adManager.applyAdData(
                context,
                adData,
                isFirst,
                context is Activity,
                isNewOnline
            )
            EventBus.getDefault().postSticky(AdSdkInitCompleteEvent())
        }
    }
}
