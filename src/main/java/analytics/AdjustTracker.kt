/*
 * Starts the Adjust SDK through a companion function and, for an Application context, forwards
 * activity resume and pause events to Adjust. The private constructor keeps callers from making
 * tracker objects. initialize builds an AdjustConfig from the token and environment and silences
 * SDK logging. It adds a user_id session parameter when one is given, then calls Adjust.onCreate
 * before registering the lifecycle hooks.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

/**
 * Singleton Adjust SDK initializer.
 */
class AdjustTracker private constructor() {

    companion object {

        private var instance: AdjustTracker? = null

        /**
         * Initialize Adjust SDK
         */
        fun initialize(
            context: Context,
            appToken: String?,
            environment: String?,
            userId: String?
        ) {
            // Create Adjust config
            val config = AdjustConfig(
                context,
                appToken,
                environment
            )

            // Log level
            config.setLogLevel(LogLevel.SUPRESS)

            // Optional session callback parameter (user_id)
            userId?.let {
                // Null or blank ids add no parameter; the parameter is set before Adjust.onCreate
                // below runs.
                if (it.isNotBlank()) {
                    Adjust.addSessionCallbackParameter(
                        "user_id",
                        it
                    )
                }
            }

            // Initialize Adjust
            Adjust.onCreate(config)

            // Register lifecycle callbacks for pause/resume
            if (context is Application) {
                // Only an Application context gets these callbacks; any other context leaves pause
                // and resume unreported here.
                context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                    override fun onActivityResumed(activity: Activity) {
                        Adjust.onResume()
                    }

                    override fun onActivityPaused(activity: Activity) {
                        Adjust.onPause()
                    }

                    // The other lifecycle events are required by the interface but need no Adjust
                    // call.
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {}
                })
            }
        }
    }
}
