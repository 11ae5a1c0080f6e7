/*
 * Runnable carrying five untyped arguments and a mode. On run it casts them to the parameter types
 * of one of two static callees and calls it, so the constructor order must match that callee's
 * parameter order.
 */
package app.dispatch;

import android.os.Handler;
import android.webkit.WebView;

import com.inmobi.media.N1;
import com.inmobi.media.S1_2;
import com.inmobi.media.T1_2;
import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk;

public final class DispatchTask implements Runnable {

    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public DispatchTask(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, int mode) {
        this.mode = mode;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
        this.fourth = arg4;
        this.fifth = arg5;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0:
                // Mode 0 expects S1_2, N1, Handler, T1_2 and WebView in that order. A wrong type
                // throws ClassCastException on the thread that runs the task.
                S1_2.a((S1_2) first, (N1) second, (Handler) third, (T1_2) fourth, (WebView) fifth);
                return;
            default:
                // Any other mode expects a reason followed by four strings.
                AnalyticsClient.b((Sdk.SDKError.Reason) first, (String) second, (String) third, (String) fourth, (String) fifth);
                return;
        }
    }
}
