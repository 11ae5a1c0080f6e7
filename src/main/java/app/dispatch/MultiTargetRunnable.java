/*
 * Defers a two-object call. The constructor stores an opcode, a target and an argument, and run()
 * casts both objects to the pair of types its case expects before passing them to one static
 * method. In cases 1 and 7 the called class differs from the target's type, so the target type
 * cannot be read off the method's owner. Opcodes 0 to 12 each pick one call. Any other value
 * reaches the default, which expects an AdView and a rendering Error.
 */
package app.dispatch;

import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.A4;
import com.inmobi.media.Kb;
import com.inmobi.media.L7;
import com.inmobi.media.N1;
import com.inmobi.media.O7;
import com.inmobi.media.W7;
import com.inmobi.media.Y1_2;
import com.inmobi.media.ja;
import com.inmobi.media.k3_2;
import com.inmobi.media.k5;
import com.inmobi.media.ma;
import com.inmobi.media.t5;
import com.inmobi.media.w0_2;
import com.inmobi.media.x8;
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.persistence.FilePreferences;

import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.ad.view.AdView;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

// Runs one deferred two-argument call, chosen by the opcode.
public final class MultiTargetRunnable implements Runnable {
    public final int opcode;

    public final Object argument;
    public final Object target;

    /**
     * The opcode comes first here, unlike the single-target runnables in this package, which take
     * it last.
     */
    public MultiTargetRunnable(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        Object argument = this.argument;
        Object target = this.target;
        switch (opcode) {
            case 0:
                Kb.a((Kb) target, (String) argument);
                return;
            case 1:
                // The target must be an N1 and the argument an A4, even though the method called
                // belongs to Y1_2.
                Y1_2.a((N1) target, (A4) argument);
                return;
            case 2:
                ja.a((ja) target, (ma) argument);
                return;
            case 3:
                // Case 3 is the only one whose target is a plain Map and whose argument is a
                // Context, so the caller stores the map where the other cases store their
                // receiver.
                k3_2.a((Map) target, (Context) argument);
                return;
            case 4:
                k5.A((k5) target, (AdMetaInfo) argument);
                return;
            case 5:
                t5.a((t5) target, (W7) argument);
                return;
            case 6:
                w0_2.a((w0_2) target, (JSONObject) argument);
                return;
            case 7:
                // The target must be an L7 and the argument an O7, though x8 owns the method.
                x8.a((L7) target, (O7) argument);
                return;
            case 8:
                CommonInitAwaitingGetHeaderBiddingToken.b((CommonInitAwaitingGetHeaderBiddingToken) target, (String) argument);
                return;
            case 9:
                ShowOperationState.b((ShowOperationState) target, (String) argument);
                return;
            case 10:
                BannerAdImpl$adPlayCallback$1.e((BannerAdImpl) target, (VungleError) argument);
                return;
            case 11:
                FilePreferences.a((FilePreferences) target, (Serializable) argument);
                return;
            case 12:
                // The rendering Error is written out in full because a bare Error would mean
                // java.lang.Error. The default case relies on the same type.
                FullScreenAd.i((FullScreenAd) target, (io.bidmachine.rendering.model.Error) argument);
                return;
            default:
                AdView.q((AdView) target, (io.bidmachine.rendering.model.Error) argument);
                return;
        }
    }
}
