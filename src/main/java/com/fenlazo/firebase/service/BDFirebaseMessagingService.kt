/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming data message is unpacked into
 * notification fields and handed to the subclass's showNotification. Each new token is compared
 * with the stored one and uploaded only when it differs. All three overrides are final, so
 * subclasses only decide how a notification is displayed.
 */
package com.fenlazo.firebase.service

import android.text.TextUtils
import com.fenlazo.StorageManager
import com.fenlazo.firebase.FirebaseManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

abstract class BDFirebaseMessagingService : FirebaseMessagingService() {

    final override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    final override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val type = remoteMessage.data["id"]
        val iconUrl = remoteMessage.data["largeIcon"]
        val bigText = remoteMessage.data["bigText"]
        val largeImageUrl = remoteMessage.data["image"]
        val title = remoteMessage.data["title"]
        val text = remoteMessage.data["body"]
        // Messages without an id or a title are dropped silently, while text, icon, bigText and
        // image may still be null.
        if (type.isNullOrBlank() || title.isNullOrBlank()) return
        showNotification(type, title, text, iconUrl, bigText, largeImageUrl)
    }

    final override fun onNewToken(token: String) {
        super.onNewToken(token)
        val oldToken = StorageManager.getInstance().getString("FirebaseMessagingToken")
        // An empty token, or one equal to the stored value, causes no upload.
        if (token.isNotEmpty() && !TextUtils.equals(token, oldToken)) {
            FirebaseManager.uploadFcmToken(token)
        }
    }

    abstract fun showNotification(
        id: String,
        title: String,
        text: String?,
        iconUrl: String?,
        bigText: String?,
        imageUrl: String?
    )
}
