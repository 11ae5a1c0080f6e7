/*
 * Runnable that stores one untyped target and a mode. On run it casts the target to the type that
 * mode expects and passes it to one static method. A single task class thus serves one-argument
 * callees from several packages. The mode chosen at construction decides both the cast and the
 * callee, so the mode and the target must be chosen together.
 */
package app.dispatch;

import com.inmobi.media.bc;
import com.inmobi.media.f8;
import com.inmobi.media.i5;
import com.inmobi.media.p5;
import com.inmobi.media.q1_2;
import com.inmobi.media.y5;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.OpenWrapSDKInitializerImpl;
import com.pubmatic.sdk.crashanalytics.POBCrashAnalytics;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.util.ActivityManager;

import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.ad.view.AdView;
import io.bidmachine.rendering.internal.view.f;

import net.pubnative.lite.sdk.network.PNHttpClient;
import net.pubnative.lite.sdk.network.PendingRequest;
import net.pubnative.lite.sdk.vpaid.helpers.FileLoader;

public final class SwitchTask implements Runnable {

    public final int mode;
    public final Object target;

    public SwitchTask(Object arg, int mode) {
        this.mode = mode;
        this.target = arg;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object target = this.target;
        // Modes 0 through 16 each map to one callee. Any other value, negative or above 16, falls
        // to the FileLoader branch and fails the cast unless the target is a FileLoader.
        switch (mode) {
            case 0:
                // A mismatched target throws ClassCastException on the thread that runs the task.
                bc.a((bc) target);
                break;
            case 1:
                f8.a((f8) target);
                break;
            case 2:
                i5.b((i5) target);
                break;
            case 3:
                p5.a((p5) target);
                break;
            case 4:
                q1_2.f((q1_2) target);
                break;
            case 5:
                y5.c((y5) target);
                break;
            case 6:
                // The cast is to the listener interface, so any implementation of it is accepted.
                OpenWrapSDKInitializerImpl.c((OpenWrapSDKInitializer.Listener) target);
                break;
            case 7:
                POBCrashAnalytics.POBCrashReporterListenerImpl.c((POBCrashAnalytics.POBCrashReporterListenerImpl) target);
                break;
            case 8:
                BiddingBaseManager.a((BiddingBaseManager) target);
                break;
            case 9:
                // Cases 9 to 11 pass the ad object itself to a static method of that ad's callback
                // class.
                BaseFullscreenAd$play$2.g((BaseFullscreenAd) target);
                break;
            case 10:
                NativeAd$adPlayCallback$1.f((NativeAd) target);
                break;
            case 11:
                BannerAdImpl$adPlayCallback$1.d((BannerAdImpl) target);
                break;
            case 12:
                ActivityManager.b((ActivityManager) target);
                break;
            case 13:
                FullScreenAd.h((FullScreenAd) target);
                break;
            case 14:
                AdView.l((AdView) target);
                break;
            case 15:
                f.f((f) target);
                break;
            case 16:
                // Here the target is a PendingRequest, while the callee belongs to PNHttpClient.
                PNHttpClient.a((PendingRequest) target);
                break;
            default:
                FileLoader.a((FileLoader) target);
                break;
        }
    }
}
