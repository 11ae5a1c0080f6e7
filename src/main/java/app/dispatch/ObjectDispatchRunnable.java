/*
 * Defers a call on one target object. The constructor stores target and opcode, and run() casts
 * the target to the type its case names and passes it to a static method. In case 13 and the
 * default it calls an instance method on the target instead. Several target types here also appear
 * in CallbackDispatchRunnable and SingleArgDispatchRunnable under other opcodes, so the wrapper
 * class and opcode together decide which method the object reaches.
 */
package app.dispatch;

import com.inmobi.media.x7;
import com.inmobi.media.y5;
import com.pubmatic.sdk.common.session.POBAppStateMonitor;
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.omsdk.OMInjector;
import com.vungle.ads.internal.presenter.MRAIDPresenter;

import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.ad.view.AdView;

import java.lang.ref.WeakReference;

import net.pubnative.lite.sdk.location.HyBidLocationManager;
import net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity;
import net.pubnative.lite.sdk.views.HyBidAdView;
import net.pubnative.lite.sdk.vpaid.protocol.BridgeEventHandler;

// Runs one deferred call on a single target, chosen by the opcode.
public final class ObjectDispatchRunnable implements Runnable {
    public final int opcode;

    public final Object target;

    /**
     * The target and opcode must agree, since run() casts without checking and a mismatch throws
     * ClassCastException.
     */
    public ObjectDispatchRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        Object target = this.target;
        switch (opcode) {
            case 0:
                // Case 0 takes a WeakReference rather than the object itself, so the caller must
                // wrap the object before building this runnable.
                x7.a((WeakReference) target);
                return;
            case 1:
                y5.a((y5) target);
                return;
            case 2:
                POBAppStateMonitor.d((POBAppStateMonitor) target);
                return;
            case 3:
                CommonInitAwaitingGetHeaderBiddingToken.a((CommonInitAwaitingGetHeaderBiddingToken) target);
                return;
            case 4:
                ShowOperationState.c((ShowOperationState) target);
                return;
            case 5:
                BannerAd$adPlayCallback$1.f((BannerAd) target);
                return;
            case 6:
                BaseFullscreenAd$play$2.a((BaseFullscreenAd) target);
                return;
            case 7:
                NativeAd$adPlayCallback$1.a((NativeAd) target);
                return;
            case 8:
                BannerAdImpl$adPlayCallback$1.a((BannerAdImpl) target);
                return;
            case 9:
                OMInjector.a((OMInjector) target);
                return;
            case 10:
                MRAIDPresenter.a((MRAIDPresenter) target);
                return;
            case 11:
                FullScreenAd.g((FullScreenAd) target);
                return;
            case 12:
                AdView.n((AdView) target);
                return;
            // Case 13 calls stopLocationUpdates on the target itself, so a null target fails at
            // this call.
            case 13:
                ((HyBidLocationManager) target).stopLocationUpdates();
                return;
            case 14:
                VastRewardedActivity.c((VastRewardedActivity) target);
                return;
            case 15:
                HyBidAdView.a((HyBidAdView) target);
                return;
            // Every opcode above 15 or below 0 lands here and invokes onAdSkipped on the target,
            // which must be a BridgeEventHandler.
            default:
                ((BridgeEventHandler) target).onAdSkipped();
                return;
        }
    }
}
