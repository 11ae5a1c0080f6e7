/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): load callback of full-screen ads. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
