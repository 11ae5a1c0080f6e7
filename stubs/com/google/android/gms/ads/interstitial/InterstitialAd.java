/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): an interstitial. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubFullScreenAd;

public class InterstitialAd extends StubFullScreenAd {
    private InterstitialAd(String adUnitId) { super(adUnitId); }

    /**
     * Only reports a loaded ad; the real SDK can also report a failure.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        postLoaded(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void show(Activity activity) { showWith(null); }
}
