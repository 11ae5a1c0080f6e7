/*
 * Startup task that runs off the main thread after BaseStartup. It reads the stored install time
 * and the user id and uses them to set the Firebase user id, fetch A/B test config, start Adjust
 * and request ads. It relies on BaseStartup having assigned BaseApp.mUserId first.
 */
package com.fenlazo

import android.content.Context
import android.content.pm.PackageManager

import abtest.AbTestManager
import analytics.AdjustTracker
import com.fenlazo.ad.AdManager
import com.fenlazo.firebase.FirebaseManager
import com.rousetime.android_startup.AndroidStartup
import env.SandboxChecker

class BaseSdkStartup : AndroidStartup<String>() {
    override fun create(application: Context): String {
        // SDK初始化
        // 设置用户ID
        // 初始化AB测试配置

        val now = System.currentTimeMillis()
        // If no install time is stored, the current time is used instead.
        val installedTs = StorageManager.StorageAccessor.instance().storage().decodeLong("user_installed_time", now)
        FirebaseManager.getInstance().setUserId(BaseApp.mUserId)
        AbTestManager.getInstance().fetchTestConfig(
            installedTs,
            application,
            BaseApp.mUserId
        )
        val environment = if (SandboxChecker.isSandbox()) "sandbox" else "production"
        val appInfo =
            application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        // If the manifest has no metadata or no AdjustToken entry, an empty token is passed.
        val token: String = appInfo.metaData?.getString("AdjustToken") ?: ""
        AdjustTracker.initialize(application, token, environment, BaseApp.mUserId)
        AdManager.instance.requestAds(
            application,
            BaseApp.mUserId,
            installedTs
        )
        // The class's simple name serves only as this task's result value.
        return BaseSdkStartup::class.java.simpleName
    }

    override fun dependenciesByName(): List<String>? {
        // This name must equal BaseStartup's fully qualified class name, so that the user id is
        // set before create reads it.
        return listOf("com.fenlazo.BaseStartup")
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
