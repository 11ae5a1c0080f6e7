/*
 * Defers a call on one target object. run() casts the stored target to the type its opcode expects
 * and passes it to a static method, except in cases 7, 13 and the default, which call a method on
 * the target directly. Opcodes 0 to 16 have their own cases. Any other value reaches the default
 * and closes a PNAPIContentInfoView layout, the same call CallbackDispatchRunnable makes for
 * opcode 11. Because every case casts without checking, the opcode must be chosen together with
 * the object it is built with.
 */
package app.dispatch;

import com.inmobi.media.q1_2;
import com.inmobi.media.t6;
import com.pubmatic.sdk.common.session.POBAppStateMonitor;
import com.pubmatic.sdk.crashanalytics.POBCrashAnalytics;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.unity3d.services.banners.view.ScarBannerContainer;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.presenter.MRAIDPresenter;
import com.vungle.ads.internal.session.UnclosedAdDetector;

import io.bidmachine.media3.exoplayer.hls.HlsSampleStreamWrapper;
import io.bidmachine.rendering.internal.adform.video.a_2;
import io.bidmachine.rendering.internal.view.f;

import net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity;
import net.pubnative.lite.sdk.views.PNAPIContentInfoView;

// Runs one deferred call on a single target, chosen by the opcode.
public final class SingleArgDispatchRunnable implements Runnable {
    public final int opcode;

    public final Object target;

    public SingleArgDispatchRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        Object target = this.target;
        switch (opcode) {
            case 0:
                q1_2.d((q1_2) target);
                return;
            case 1:
                t6.a((t6) target);
                return;
            case 2:
                POBAppStateMonitor.e((POBAppStateMonitor) target);
                return;
            case 3:
                POBCrashAnalytics.POBCrashReporterListenerImpl.d((POBCrashAnalytics.POBCrashReporterListenerImpl) target);
                return;
            case 4:
                // Case 4 casts to the token listener interface, so any object implementing it is
                // accepted here.
                UnityAdsImplementation.a((IUnityAdsTokenListener) target);
                return;
            case 5:
                LoadOperationState.a((LoadOperationState) target);
                return;
            case 6:
                ScarBannerContainer.a((ScarBannerContainer) target);
                return;
            case 7:
                ((IUnityAdsInitializationListener) target).onInitializationComplete();
                return;
            case 8:
                BannerAd$adPlayCallback$1.d((BannerAd) target);
                return;
            case 9:
                BaseFullscreenAd$play$2.e((BaseFullscreenAd) target);
                return;
            case 10:
                BannerAdImpl$adPlayCallback$1.c((BannerAdImpl) target);
                return;
            case 11:
                MRAIDPresenter.b((MRAIDPresenter) target);
                return;
            case 12:
                UnclosedAdDetector.a((UnclosedAdDetector) target);
                return;
            case 13:
                ((HlsSampleStreamWrapper.Callback) target).onPrepared();
                return;
            case 14:
                a_2.w((a_2) target);
                return;
            case 15:
                f.e((f) target);
                return;
            case 16:
                // The fully qualified name and the imported VastInterstitialActivity refer to the
                // same type, so this cast and call match the import.
                net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity.c((VastInterstitialActivity) target);
                return;
            // Any opcode above 16 or below 0 lands here, so the target must then be a
            // PNAPIContentInfoView.
            default:
                ((PNAPIContentInfoView) target).closeLayout();
                return;
        }
    }
}
