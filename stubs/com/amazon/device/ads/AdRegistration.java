/* Stand-in for Amazon Publisher Services' AdRegistration (not served): keeps the app id and settings. */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private static DTBAdNetworkInfo networkInfo;
    private static String[] mraidVersions;
    private static MRAIDPolicy mraidPolicy;
    private final String appId;

    private AdRegistration(String appId) { this.appId = appId; }

    /**
     * The context is ignored here, while Amazon's SDK uses it to initialize itself.
     */
    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) instance = new AdRegistration(appId);
        return instance;
    }

    public static boolean isInitialized() { return instance != null; }
    public static void setAdNetworkInfo(DTBAdNetworkInfo info) { networkInfo = info; }
    public static void setMRAIDSupportedVersions(String[] versions) { mraidVersions = versions; }
    public static void setMRAIDPolicy(MRAIDPolicy policy) { mraidPolicy = policy; }
}
