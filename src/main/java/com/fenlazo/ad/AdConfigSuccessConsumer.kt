/*
 * Handles a successful remote ad-config response in order. It sets a non-empty tag string as a
 * Firebase user property when Firebase is available, reports success with code 1, applies the
 * config, and then posts a sticky completion event.
 */
package com.fenlazo.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import adsdk.AdSdkInitCompleteEvent
import com.fenlazo.ad.bean.ADData
import com.fenlazo.firebase.FirebaseManager
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import logging.Logger

internal class AdConfigSuccessConsumer(
    private val adManager: AdManager,
    private val context: Context,
    private val isFirst: Boolean,
    private val isNewOnline: Boolean
) : Consumer<ADData> {
    override fun accept(adData: ADData) {
        Logger.log(Log.VERBOSE, "SDK-AD", "请求服务器广告配置成功")

        adData.tag?.apply {
            if (isNotEmpty()) {
                if (FirebaseManager.getInstance().isAvailable()) {
                    FirebaseManager.getInstance().analytics.setUserProperty("adSdkTags", this)
                }
            }
        }

        // Code 1 marks the remote source; the cached and asset fallbacks report 0.
        adManager.reportRequestSuccess(1)
        adManager.applyAdData(context, adData, isFirst, context is Activity, isNewOnline)
        EventBus.getDefault().postSticky(AdSdkInitCompleteEvent())
    }
}
