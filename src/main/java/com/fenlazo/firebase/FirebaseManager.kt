/*
 * Keeps one FirebaseManager per process, which sets up Firebase Analytics and Crashlytics on
 * demand from the application in AppHolder. The analytics getter and isAvailable both create the
 * analytics object if it is not yet initialized, applying the stored user id and turning
 * collection off when Privacy reports an opt-out. setUserId reruns that setup. A companion helper
 * posts the FCM token as JSON through ApiClient and prints errors through ErrorConsumer.
 */
package com.fenlazo.firebase

import android.app.Application
import android.util.Log
import com.fenlazo.AppHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import logging.Logger
import network.ApiClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import privacy.Privacy
import io.reactivex.rxjava3.functions.Consumer

class FirebaseManager private constructor() {
    companion object {
        val version: Int = 0
        private val lazyInstance: Lazy<FirebaseManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FirebaseManager() }
        fun getLazyInstance(): Lazy<FirebaseManager> {
            return lazyInstance
        }

        @JvmStatic
        fun getInstance(): FirebaseManager = lazyInstance.value

        /**
        * 上报firebase资料
        */
        fun uploadFcmToken(token: String) {
            Logger.log(
                Log.VERBOSE,
                "FCM-",
                "上报firebase message token ,source",
            )
            // The body is a one-key JSON object, for example {"fcm_token":"abc"}.
            val fcmMap = HashMap<String, String>()
            fcmMap["fcm_token"] = token
            val fcmStr = Gson().toJson(fcmMap)
            val body = fcmStr.toRequestBody("application/json;charset=UTF-8".toMediaType())
            // Each link uses ?., so if ApiClient or its service is null, nothing is sent and
            // nothing is logged.
            ApiClient.getInstance()?.service?.uploadFcmToken(body)?.subscribe({ response ->
                Logger.log(Log.VERBOSE, "FCM-", "上报firebase message token 成功 。。。。"+ response)
            }, ErrorConsumer.instance)
        }

     }
     private var userId:String=""
    private fun initAnalytics(application: Application, userId: String) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application)
        // An empty id, which is the default before setUserId is called, leaves the user id unset
        // here.
        if (userId.isNotEmpty()) {
            firebaseAnalytics.setUserId(userId)
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
        firebaseAnalytics.setAnalyticsCollectionEnabled(!Privacy.isOptedOut())
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!Privacy.isOptedOut())
    }

    lateinit var firebaseAnalytics: FirebaseAnalytics

    val analytics: FirebaseAnalytics
        get() {
            if (!::firebaseAnalytics.isInitialized) {
                initAnalytics(AppHolder.application(), userId)
            }
            return firebaseAnalytics
        }

    fun isAvailable(): Boolean {
        // FirebaseApp.getInstance throws when no default app exists. The failure branch then
        // initializes the app and analytics, but the result is still false for this call, so only
        // later calls return true.
        return runCatching {
            FirebaseApp.getInstance()
            if (!::firebaseAnalytics.isInitialized) {
                initAnalytics(AppHolder.application(), userId)
            }
        }.onFailure {
            FirebaseApp.initializeApp(AppHolder.application())
            if (!::firebaseAnalytics.isInitialized) {
                initAnalytics(AppHolder.application(), userId)
            }
        }.isSuccess
    }

    object InstanceHolder {
        fun getInstance(): FirebaseManager {
            return getLazyInstance().value
        }
    }

    /**
     * Setup reruns even if analytics already exists, so the new id reaches both Analytics and
     * Crashlytics and the opt-out flags are applied again.
     */
    fun setUserId(userId: String){
        this.userId=userId
        initAnalytics(AppHolder.application(), this.userId)
    }

    class ErrorConsumer<T : Any> : Consumer<T> {
        companion object{
             val instance=ErrorConsumer<Throwable>()
        }
        override fun accept(t: T) {
            // The cast holds for the shared instance because it is typed for Throwable, the error
            // callback type that subscribe expects.
            val throwable = t as Throwable
            throwable.printStackTrace()
        }
    }
}
