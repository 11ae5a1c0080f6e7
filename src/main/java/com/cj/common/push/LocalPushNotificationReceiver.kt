/*
 * Receives the alarm broadcasts scheduled for local pushes and passes each intent to
 * LocalPushManager.trySendNotify.
 */
package com.cj.common.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LocalPushNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LocalPushManager.trySendNotify(context, intent)
    }
}
