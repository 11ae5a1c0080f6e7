package com.cj.common.push

import com.fenlazo.firebase.service.BDFirebaseMessagingService

/**
 * The app's FCM service: BDFirebaseMessagingService drops messages without an id and a title and
 * uploads each new token. showNotification receives the message's fields but shows none of them,
 * so an accepted message shows nothing.
 */
class PushMessagingService : BDFirebaseMessagingService() {
    /**
     * Any notification must be built here; the base class calls this only for messages it
     * accepted.
     */
    override fun showNotification(
        id: String,
        title: String,
        text: String?,
        iconUrl: String?,
        bigText: String?,
        imageUrl: String?
    ) {
    }
}
