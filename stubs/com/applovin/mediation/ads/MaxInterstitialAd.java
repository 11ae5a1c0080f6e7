/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd (not served): loadAd succeeds after a post to the main
 * looper; showAd reports displayed and hidden.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final StubMaxAd.FullScreen state;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) {
        state = new StubMaxAd.FullScreen(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public String getAdUnitId() { return state.adUnitId; }
    public void setListener(MaxAdListener listener) { state.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { state.revenueListener = listener; }
    public void setExtraParameter(String key, String value) { state.extras.put(key, value); }
    public void setLocalExtraParameter(String key, Object value) { state.localExtras.put(key, value); }
    public void loadAd() { state.load(); }
    public boolean isReady() { return state.ready; }

    public void showAd(String placement) {
        StubMaxAd ad = state.beginShow(placement);
        if (ad != null) new Handler(Looper.getMainLooper()).post(() -> state.endShow(ad));
    }

    /**
     * The container and lifecycle are ignored and the ad shows as with the plain call; the SDK
     * draws the ad inside the given container.
     */
    public void showAd(String placement, ViewGroup containerView, Lifecycle lifecycle) {
        showAd(placement);
    }
}
