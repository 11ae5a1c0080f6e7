/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the life of one full-screen ad shared by
 * InterstitialAd, RewardedAd and AppOpenAd: a load succeeds after a post to the main looper; a show
 * reports showed and the impression, then (posted) dismissed. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class StubFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected StubFullScreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * A load here always succeeds, while the SDK may call onAdFailedToLoad instead.
     */
    protected static void postLoaded(Runnable deliver) {
        new Handler(Looper.getMainLooper()).post(deliver);
    }

    public String getAdUnitId() { return adUnitId; }
    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
    public OnPaidEventListener getOnPaidEventListener() { return paidListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(null); }

    /** Shows once; runs between showed/impression and dismissed. A second show fails. */
    protected void showWith(Runnable whileShown) {
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // Like the SDK, the reward and the close come later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (whileShown != null) whileShown.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
