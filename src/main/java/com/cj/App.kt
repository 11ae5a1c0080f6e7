package com.cj

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.fenlazo.BaseApp
import com.fenlazo.BaseSdkStartup
import com.fenlazo.BaseStartup
import com.rousetime.android_startup.StartupManager
import com.tencent.mmkv.MMKV

/**
 * The game's Application: holds the one instance the app reaches through getInstance() and counts
 * the activities in the foreground.
 */
class App : BaseApp() {

    companion object {
        private var app: App? = null
        private var startedActivities = 0

        @JvmStatic
        fun getInstance(): App? = app

        /** Activities between onStart and onStop right now. */
        @JvmStatic
        fun getActivityCount(): Int = startedActivities
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        MMKV.initialize(this)
        // The SDK layer's start-up steps, each after the ones it depends on.
        StartupManager.Builder()
            .addStartup(BaseStartup())
            .addStartup(BaseSdkStartup())
            .build(this)
            .start()
            .await()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
