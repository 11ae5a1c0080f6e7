/*
 * Part of the AppLovin MAX stand-in (not served): the MaxAd the stand-in ads report, and the one
 * full-screen ad life shared by MaxInterstitialAd and MaxRewardedAd (a load succeeds after a post to
 * the main looper; a show reports displayed, then hidden).
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashMap;
import java.util.Map;

class StubMaxAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    String placement;

    StubMaxAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    @Override public String getAdUnitId() { return adUnitId; }
    @Override public MaxAdFormat getFormat() { return format; }
    @Override public String getNetworkName() { return "AppLovin"; }
    @Override public String getNetworkPlacement() { return adUnitId; }
    @Override public String getPlacement() { return placement; }
    /**
     * Revenue is always 0 here, where MAX reports each impression's estimated revenue.
     */
    @Override public double getRevenue() { return 0.0; }
    @Override public String getDspName() { return null; }

    /** The state of one full-screen MAX ad. */
    static class FullScreen {
        final String adUnitId;
        final MaxAdFormat format;
        final Map<String, Object> localExtras = new HashMap<>();
        final Map<String, String> extras = new HashMap<>();
        MaxAdListener listener;
        MaxAdRevenueListener revenueListener;
        boolean ready;

        FullScreen(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        /**
         * A load here always succeeds; the real SDK can report onAdLoadFailed.
         */
        void load() {
            new Handler(Looper.getMainLooper()).post(() -> {
                ready = true;
                if (listener != null) listener.onAdLoaded(new StubMaxAd(adUnitId, format, null));
            });
        }

        /** Returns the shown ad, or null when none is ready. */
        StubMaxAd beginShow(String placement) {
            if (!ready) return null;
            ready = false;
            StubMaxAd ad = new StubMaxAd(adUnitId, format, placement);
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            return ad;
        }

        void endShow(StubMaxAd ad) {
            if (listener != null) listener.onAdHidden(ad);
        }
    }
}
