/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served): a plain Service that
 * hands each intent it is started with to the app's callbacks. An intent with a "token" extra brings a
 * new registration token; any other intent is a data message whose string extras are its data.
 * Nothing connects to Firebase.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                onNewToken(token);
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /**
     * Never called here, while FCM calls it when pending messages were deleted.
     */
    public void onDeletedMessages() {
    }
}
