/*
 * Sends ad events to Firebase Analytics through FirebaseManager and drops them when Firebase is
 * not available. Failure events go out as a bundle of placement fields. Impression revenue from
 * AdMob or AppLovin is logged under two event names and also added to a running total in the
 * "mediation" MMKV store. That total is reported and reset to zero once it reaches 0.01, and
 * otherwise saved for the next impression.
 */
package com.fenlazo.ad.utils

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.fenlazo.firebase.FirebaseManager
import com.google.android.gms.ads.AdValue

object AdEventLogger {

        //Firebase 事件打点
        fun logFirebaseEvent(bundle: Bundle, eventName: String) {
            // isAvailable may initialize Firebase as a side effect; when it returns false the
            // event is not logged.
            if (FirebaseManager.InstanceHolder.getInstance().isAvailable()){
                    FirebaseManager.InstanceHolder.getInstance().analytics.logEvent(eventName, bundle)

            }
        }

         //Ad 失败的广告打点
         fun logAdEvent(eventName:String, placementId: String?="", unitId: String?=""  , channel: String?="", placementName: String?="", format: String, revenue: Double=0.0, displayFailedReason :String=""){
            val bundle = Bundle().apply {
                putString("placementId", placementId)
                putString("unitId", unitId)
                putString("channel", channel)
                putString("placementName", placementName)
                putString("format", format)
                putDouble("revenue", revenue)
                var failureReason=displayFailedReason
                // Reasons longer than 100 characters are cut to their first 98, so a 150-character
                // message is sent as 98 characters, while one of exactly 100 is sent unchanged.
                if (failureReason.length>100)
                    failureReason=failureReason.substring(0, 98)
                putString("failureReason", failureReason)
            }

            logFirebaseEvent(bundle,eventName)
        }

         //上报广告收益事件（AdImpression）
        fun logAdValue(adValue: AdValue) {
            val bundle = Bundle().apply {
                // valueMicros counts millionths of a unit, so 2500 micros becomes 0.0025; the
                // currency field is fixed to USD here.
                val valueInUsd = adValue.valueMicros.toDouble() / 1_000_000.0
                putDouble("value", valueInUsd)
                putString("currency", "USD")
                putString(
                    "precisionType",
                    when (adValue.precisionType) {
                        AdValue.PrecisionType.UNKNOWN -> "UNKNOWN"
                        AdValue.PrecisionType.ESTIMATED -> "ESTIMATED"
                        AdValue.PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
                        AdValue.PrecisionType.PRECISE -> "PRECISE"
                        else -> "Invalid"
                    }
                )
            }
            logFirebaseEvent(bundle, "ad_impression")
            logFirebaseEvent(bundle, "Ad_Impression_Revenue")
            // Revenue builds up as a Float under Total_Ads_Revenue_001. For example, a stored
            // 0.004 plus 0.003 gives 0.007, which is saved; a later 0.005 makes 0.012, which is
            // logged, and the stored value is reset to 0.
            val oldTotal=MmkvStore.InstanceHolder.getInstance().getMmkv().decodeFloat("Total_Ads_Revenue_001", 0f)
            val total=bundle.get("value") as Double
            if ((oldTotal+total)>=0.01){
                val bundleNew =Bundle().apply {
                    putDouble("value", (oldTotal+total))
                    putString("currency", "USD")
                }
                logFirebaseEvent(bundleNew, "Total_Ads_Revenue_001")
                MmkvStore.InstanceHolder.getInstance().getMmkv().encode("Total_Ads_Revenue_001", 0f)
            }else
                MmkvStore.InstanceHolder.getInstance().getMmkv().encode("Total_Ads_Revenue_001", (oldTotal+total).toFloat())
        }

     //上报广告收益事件（AppLovin）
    fun logAppLovinImpression(impressionData: MaxAd) {
        // MaxAd revenue is already in currency units, so no micros conversion is needed; the same
        // 0.01 accumulation follows.
        val revenue = impressionData.revenue // 获取广告收益
        val bundle = Bundle().apply {
            putString("ad_platform","appLovin")
            putString("ad_source", impressionData.networkName) // 广告源
            putString("ad_format", impressionData.format.displayName) // 广告格式
            putString("ad_unit_name", impressionData.adUnitId) // 广告单元名称
            putDouble("value", revenue) // 收益价值
            putString("currency", "USD") // 收益美元货币类型
        }
        logFirebaseEvent(bundle, "ad_impression")
        logFirebaseEvent(bundle, "Ad_Impression_Revenue")
        val oldTotal=MmkvStore.InstanceHolder.getInstance().getMmkv().decodeFloat("Total_Ads_Revenue_001", 0f)
        val total=bundle.get("value") as Double
        if ((oldTotal+total)>=0.01){
            val bundleNew =Bundle().apply {
                putDouble("value", (oldTotal+total))
                putString("currency", "USD")
            }
            logFirebaseEvent(bundleNew, "Total_Ads_Revenue_001")
            MmkvStore.InstanceHolder.getInstance().getMmkv().encode("Total_Ads_Revenue_001", 0f)
        }else
            MmkvStore.InstanceHolder.getInstance().getMmkv().encode("Total_Ads_Revenue_001", (oldTotal+total).toFloat())
    }

}
