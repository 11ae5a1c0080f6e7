package com.cj

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cj.common.ads.AdsManager
import com.cj.common.push.LocalPushManager
import com.fenlazo.BaseApp
import com.fenlazo.BaseSdkStartup
import com.fenlazo.BaseStartup
import com.rousetime.android_startup.StartupManager
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV

/**
 * The game's Application: holds the one instance the app reaches through getInstance() and counts
 * the activities in the foreground.
 */
class App : BaseApp() {

    companion object {
        private var app: App? = null
        private var startedActivities = 0
        /**
         * False until the first real stop, so the app's first start shows no ad.
         */
        private var wentToBackground = false

        @JvmStatic
        fun getInstance(): App? = app

        /** Activities between onStart and onStop right now. */
        @JvmStatic
        fun getActivityCount(): Int = startedActivities
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so everything started below can already reach getInstance().
        app = this
        MMKV.initialize(this)
        FileDownloader.setup(this)
        LocalPushManager.scheduleLocalPush(this)
        // The SDK layer's start-up steps, each after the ones it depends on.
        StartupManager.Builder()
            .addStartup(BaseStartup())
            .addStartup(BaseSdkStartup())
            .build(this)
            .start()
            .await()
        // Registered only after the start-up steps finish, because await() blocks until then.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Back from the background: the return-to-foreground ad offer.
                if (startedActivities++ == 0 && wentToBackground) AdsManager.showBackground2FgAd(activity)
            }
            override fun onActivityStopped(activity: Activity) {
                // A rotation also brings the count to zero, but isChangingConfigurations keeps it
                // from counting as leaving the app, so the new instance's start shows no ad.
                if (--startedActivities == 0) wentToBackground = !activity.isChangingConfigurations
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
