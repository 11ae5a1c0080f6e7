/*
 * Runnable that holds a Context and, when run, hands it to Rb.d for mode 0 or to u9.a for any
 * other mode.
 */
package app.dispatch;

import android.content.Context;

import com.inmobi.media.Rb;
import com.inmobi.media.u9;

public final class ContextTask implements Runnable {

    public final int mode;
    public final Context context;

    public ContextTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        // Only 0 is special: every nonzero mode, negatives included, takes the default branch.
        switch (mode) {
            case 0:
                Rb.d(context);
                break;
            default:
                u9.a(context);
                break;
        }
    }
}
