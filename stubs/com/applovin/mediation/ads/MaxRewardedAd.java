/*
 * Stand-in for AppLovin MAX's MaxRewardedAd (not served): one ad per unit id; loadAd succeeds after a
 * post to the main looper; showAd reports displayed, then (posted) the reward and hidden.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final StubMaxAd.FullScreen state;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        state = new StubMaxAd.FullScreen(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Context context) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public String getAdUnitId() { return state.adUnitId; }
    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; state.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { state.revenueListener = listener; }
    public void setExtraParameter(String key, String value) { state.extras.put(key, value); }
    public void setLocalExtraParameter(String key, Object value) { state.localExtras.put(key, value); }
    public void loadAd() { state.load(); }
    public boolean isReady() { return state.ready; }

    public void showAd(String placement) {
        StubMaxAd ad = state.beginShow(placement);
        if (ad == null) return;
        // Like the SDK, the reward and the close come later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // Every show here grants this fixed reward; the real SDK reports the label and
                // amount configured for the ad unit.
                listener.onUserRewarded(ad, new MaxReward() {
                    @Override public String getLabel() { return "reward"; }
                    @Override public int getAmount() { return 1; }
                });
            }
            state.endShow(ad);
        });
    }
}
