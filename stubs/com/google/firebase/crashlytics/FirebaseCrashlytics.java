/* Stand-in for Firebase Crashlytics (not served): keeps the user id and the collection switch; logs to logcat. */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private String userId;
    private boolean collectionEnabled = true;

    /**
     * Works here without an initialized default FirebaseApp, while the real getInstance throws.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setUserId(String id) { userId = id; Log.i("FirebaseCrashlytics", "user id " + id); }
    public String getUserId() { return userId; }
    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.w("FirebaseCrashlytics", "non-fatal", throwable);
    }
}
