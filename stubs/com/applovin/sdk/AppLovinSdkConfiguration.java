/* Stand-in for AppLovin MAX's AppLovinSdkConfiguration (not served): what initializeSdk hands back. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
