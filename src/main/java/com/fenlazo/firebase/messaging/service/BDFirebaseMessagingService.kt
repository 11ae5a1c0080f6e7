/*
 * Handles Firebase Cloud Messaging callbacks for subclasses that supply only showNotification. An
 * incoming data message triggers showNotification only when its "id" and "title" entries are
 * present and non-blank. A new token is compared with the one stored under
 * "FirebaseMessagingToken" and, if it differs, posted as JSON through ApiClientHolder's API
 * service, with the result handed to TokenUploadSuccessHandler or TokenUploadErrorHandler. The
 * final overrides keep subclasses from changing this flow.
 */
package com.fenlazo.firebase.messaging.service

import network.ApiClientHolder
import logging.Logger
import android.text.TextUtils
import com.fenlazo.PreferenceStore
import com.fenlazo.firebase.FirebaseConfig
import com.fenlazo.firebase.TokenUploadErrorHandler
import com.fenlazo.firebase.TokenUploadSuccessHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.util.HashMap
import java.util.Objects
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 *
 * firebase message 处理
 *
 */
abstract class BDFirebaseMessagingService : FirebaseMessagingService() {
    final override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val msgId: String? = remoteMessage.data["id"]
        val largeIcon: String? = remoteMessage.data["largeIcon"]
        val bigText: String? = remoteMessage.data["bigText"]
        val image: String? = remoteMessage.data["image"]
        val title: String? = remoteMessage.data["title"]
        val body: String? = remoteMessage.data["body"]
        // A blank value counts as missing, so an "id" of "  " stops the notification just like an
        // absent one.
        val msgIdIsNull = (msgId == null || msgId.isBlank())
        val titleIsNull = (title == null || title.isBlank())
        if (msgIdIsNull or titleIsNull) return
        showNotification()
    }

    abstract fun showNotification()
    final override fun onNewToken(token: String) {
        super.onNewToken(token)
        val oldToken = PreferenceStore.PreferenceStoreHolder.instance().getString("FirebaseMessagingToken")
        if (token.isEmpty()) return
        // TextUtils.equals is null-safe, so when no token is stored yet the comparison is false
        // and the upload goes ahead.
        if (TextUtils.equals(token, oldToken)) return
        // Throws a NullPointerException, ending the upload, if the config holder has no instance.
        Objects.requireNonNull(FirebaseConfig.FirebaseConfigHolder.instance())
        Logger.log(2, "FCM-", "上报firebase message token ,source")
        val map = HashMap<String, String>().apply {
            put("fcm_token", token)
        }
        // A token "abc" becomes the body {"fcm_token":"abc"}.
        val body: RequestBody = Gson().toJson(map).toRequestBody("application/json;charset=UTF-8".toMediaType())
        // If apiService() returns null, the safe calls skip the upload without error.
        ApiClientHolder.instance().apiService()?.upload(body)
            ?.subscribe(TokenUploadSuccessHandler(token), TokenUploadErrorHandler)
    }

    //region Firebase 未实现方法
    final override fun onDeletedMessages() {
        super.onDeletedMessages()
    }
    //endregion
}
