/* Stand-in for AppLovin MAX's AppLovinSdkSettings (not served): holds the settings the app sets. */
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkSettings {
    public static class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri;
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
        public void setPrivacyPolicyUri(Uri uri) { privacyPolicyUri = uri; }
        public Uri getPrivacyPolicyUri() { return privacyPolicyUri; }
    }

    private final TermsAndPrivacyPolicyFlowSettings termsFlow = new TermsAndPrivacyPolicyFlowSettings();
    private List<String> testDeviceIds = new ArrayList<>();
    private List<String> initAdUnitIds = new ArrayList<>();

    /**
     * The context is ignored, and the values are only held: the AppLovinSdk here never reads test
     * device ids, initialization ad units or the terms flow.
     */
    public AppLovinSdkSettings(Context context) {
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) { testDeviceIds = new ArrayList<>(ids); }
    public List<String> getTestDeviceAdvertisingIds() { return testDeviceIds; }
    public void setInitializationAdUnitIds(List<String> ids) { initAdUnitIds = new ArrayList<>(ids); }
    public List<String> getInitializationAdUnitIds() { return initAdUnitIds; }
    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() { return termsFlow; }
}
