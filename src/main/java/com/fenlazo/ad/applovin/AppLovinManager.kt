/*
 * Holds the app-wide AppLovin SDK handle and sets up three ad SDKs in order: OpenWrap application
 * info first, then Amazon registration for MAX mediation, then the AppLovin SDK itself. Callers
 * reach the shared instance through provider.get(), which creates it on first use. getSdk returns
 * null until initialize has run, and isInitialized stays false until the SDK finishes starting.
 */
package com.fenlazo.ad.applovin

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.fenlazo.AppHolder
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import logging.Logger
import java.net.MalformedURLException
import java.net.URL

class AppLovinManager {
    private var sdk: AppLovinSdk? = null
    companion object {
        /**
         * Can be replaced through setInstance, and get() returns whatever was last set if it is
         * non-null.
         */
        private var instance: AppLovinManager? = null
        val provider = Provider()

        fun getInstance(): AppLovinManager? {
            return instance
        }

        fun setInstance(manager: AppLovinManager?) {
            instance = manager
        }
    }

    class Provider {
        /**
         * Synchronized so that two threads calling get() at the same moment cannot each create a
         * manager.
         */
        @Synchronized
        fun get(): AppLovinManager {
            if (getInstance() == null) {
                setInstance(AppLovinManager())
            }
            return getInstance()!!
        }
    }

    fun getSdk(): AppLovinSdk? {
        return sdk
    }

    fun initialize(context: Context, sdkKey: String, idList: ArrayList<String>) {
        val info = POBApplicationInfo()
        // A malformed store URL only skips setStoreURL, and OpenWrap still receives the info
        // object.
        try {
            val packageName = AppHolder.application().packageName
            Logger.log(Log.VERBOSE, "SDK-AD", "pubMaticSetting packageName:$packageName")
            val aBaseURL = URL("https://play.google.com/store/apps/details?id=$packageName")
            info.setStoreURL(aBaseURL)
        } catch (e: MalformedURLException) {
        }
        OpenWrapSDK.setApplicationInfo(info)
        OpenWrapSDK.setLogLevel(OpenWrapSDK.LogLevel.Off)

        val appInfo = context
            .packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the manifest declares no meta-data, and the safe call then falls
        // through to the empty-ID branch.
        val value: String? = appInfo.metaData?.getString("AmazonAppId")
        if (value != null) {
            AdRegistration.getInstance(value, context)
        } else {
            AdRegistration.getInstance("", context)
        }

        AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

        Logger.log(Log.VERBOSE, "SDK-AD", "----max init  $idList")
        val settings = AppLovinSdkSettings(context)
        settings.setTestDeviceAdvertisingIds(listOf("YOUR_TEST_DEVICE_ADVERTISING_ID"))
        settings.setInitializationAdUnitIds(idList)
        settings.termsAndPrivacyPolicyFlowSettings.setEnabled(true)
        settings.termsAndPrivacyPolicyFlowSettings.setPrivacyPolicyUri(Uri.parse("https://www.app-privacy.example/privacy.html"))
        // sdk is assigned before initializeSdk starts, so getSdk returns it at once even while
        // isInitialized is still false.
        sdk = AppLovinSdk.getInstance(sdkKey, settings, context)
        sdk?.mediationProvider = "max"
        // The completion callback is empty, so callers such as the banner loader poll
        // isInitialized instead.
        sdk?.initializeSdk { }

    }

    fun isInitialized() = sdk?.isInitialized ?: false


}
