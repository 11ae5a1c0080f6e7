/*
 * Stand-in for Firebase Analytics (not served): logs each event and user property to logcat and keeps
 * the logged events, so a test can see what the app reported. Nothing leaves the device.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Any name is recorded here, while Firebase drops invalid names, such as ones over 40
     * characters.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        loggedEvents.add(name);
        Log.i(TAG, "event " + name + " " + params);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "user property " + name + "=" + value);
    }

    public synchronized void setUserId(String id) { userId = id; }
    public synchronized String getUserId() { return userId; }
    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
    public synchronized List<String> getLoggedEvents() { return new ArrayList<>(loggedEvents); }
    public synchronized String getUserProperty(String name) { return userProperties.get(name); }
}
