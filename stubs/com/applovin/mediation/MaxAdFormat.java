/* Stand-in for AppLovin MAX's MaxAdFormat (not served): the formats the app uses, with their sizes in dp. */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Only four formats exist here; the SDK also defines others such as MREC and NATIVE.
 */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", -1, -1);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", -1, -1);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() { return label; }
    /**
     * Returns the same label as getLabel here; the SDK gives a separate readable display name.
     */
    public String getDisplayName() { return label; }
    public AppLovinSdkUtils.Size getSize() { return size; }
}
