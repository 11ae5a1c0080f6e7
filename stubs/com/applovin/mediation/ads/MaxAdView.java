/*
 * Stand-in for AppLovin MAX's MaxAdView (not served): a banner view; loadAd fills it with a plain
 * child view after a post to the main looper and reports loaded and displayed.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Every load succeeds after one main-looper post, shows a gray child view and reports revenue 0.0;
 * the SDK fetches from the network and can report a failed load.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> localExtras = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() { return adUnitId; }
    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { revenueListener = listener; }
    public void setExtraParameter(String key, String value) { extras.put(key, value); }
    public void setLocalExtraParameter(String key, Object value) { localExtras.put(key, value); }
    /**
     * Only a flag here: nothing ever reloads on a timer, unlike the SDK, which refreshes banners
     * on its own.
     */
    public void startAutoRefresh() { autoRefresh = true; }
    public void stopAutoRefresh() { autoRefresh = false; }
    public boolean isAutoRefreshing() { return autoRefresh; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            removeAllViews();
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.LTGRAY);
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            StubMaxAd ad = new StubMaxAd(adUnitId, format, null);
            if (listener != null) {
                listener.onAdLoaded(ad);
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
