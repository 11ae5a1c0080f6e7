/*
 * Packages a deferred call as a Runnable. The constructor stores a target object and an int
 * opcode. run() then casts the target to the type that case expects and passes it to one fixed
 * method. Nothing else is held, so running an instance again repeats the same call with the same
 * target.
 */
package app.dispatch;

import com.inmobi.media.y5;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.VungleInitializer;

import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.media3.exoplayer.dash.DashMediaSource;
import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.ad.view.AdView;

import net.pubnative.lite.sdk.views.PNAPIContentInfoView;
import net.pubnative.lite.sdk.vpaid.helpers.FileLoader;

// Runs one deferred call on a single target, chosen by the opcode.
public final class CallbackDispatchRunnable implements Runnable {
    /**
     * Selects the case in run(). It must match the runtime type of target, because each case casts
     * without checking and a mismatch throws ClassCastException.
     */
    public final int opcode;

    public final Object target;

    /**
     * Takes the target first and the opcode second, the reverse of MultiTargetRunnable's
     * constructor.
     */
    public CallbackDispatchRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        Object target = this.target;
        switch (opcode) {
            case 0:
                y5.b((y5) target);
                return;
            case 1:
                InMobiUnifiedIdService.a((InMobiUserDataModel) target);
                return;
            case 2:
                BannerAd$adPlayCallback$1.c((BannerAd) target);
                return;
            case 3:
                BaseFullscreenAd$play$2.d((BaseFullscreenAd) target);
                return;
            case 4:
                NativeAd$adPlayCallback$1.c((NativeAd) target);
                return;
            case 5:
                BannerAdImpl$adPlayCallback$1.b((BannerAdImpl) target);
                return;
            case 6:
                VungleInitializer.c((VungleInitializer) target);
                return;
            case 7:
                DefaultAnalyticsCollector.b((DefaultAnalyticsCollector) target);
                return;
            case 8:
                DashMediaSource.b((DashMediaSource) target);
                return;
            case 9:
                FullScreenAd.m((FullScreenAd) target);
                return;
            case 10:
                AdView.s((AdView) target);
                return;
            case 11:
                ((PNAPIContentInfoView) target).closeLayout();
                return;
            // Every opcode above 11 or below 0 lands here, so the target must then be a
            // FileLoader.
            default:
                FileLoader.c((FileLoader) target);
                return;
        }
    }
}
