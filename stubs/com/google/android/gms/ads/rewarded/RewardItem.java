/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a reward. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
    String getType();
}
