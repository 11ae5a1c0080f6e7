/*
 * Stand-in for the Adjust SDK's Adjust (not served): starts a session with the config and keeps the
 * session callback parameters and the resumed state; it logs to logcat and sends nothing.
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Adjust {
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static AdjustConfig config;
    private static boolean resumed;

    /**
     * Stores and logs only. The real SDK starts tracking and sends sessions.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adjustConfig.logLevel != LogLevel.SUPRESS) {
            Log.i("Adjust", "session start " + adjustConfig.environment + " " + sessionCallbackParameters);
        }
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static synchronized Map<String, String> getSessionCallbackParameters() {
        return new LinkedHashMap<>(sessionCallbackParameters);
    }

    public static synchronized boolean isEnabled() { return config != null; }
    public static synchronized void onResume() { resumed = true; }
    public static synchronized void onPause() { resumed = false; }
}
