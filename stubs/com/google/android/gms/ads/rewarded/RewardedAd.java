/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a rewarded ad; its show reports the reward. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StubFullScreenAd;

public class RewardedAd extends StubFullScreenAd {
    private RewardedAd(String adUnitId) { super(adUnitId); }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        postLoaded(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward here is always 1 of "reward", while the SDK gives the ad unit's reward.
        showWith(() -> listener.onUserEarnedReward(new RewardItem() {
            @Override public int getAmount() { return 1; }
            @Override public String getType() { return "reward"; }
        }));
    }
}
