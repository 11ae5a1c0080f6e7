/*
 * Runnable that passes one w0_2 target to p0_2.b when the mode is 0, and to w0_2.d otherwise.
 */
package app.dispatch;

import com.inmobi.media.p0_2;
import com.inmobi.media.w0_2;

public final class TargetTask implements Runnable {

    public final int mode;
    public final w0_2 target;

    public TargetTask(w0_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        w0_2 target = this.target;
        // The target field is already typed, so no cast can fail here.
        switch (mode) {
            case 0:
                p0_2.b(target);
                break;
            default:
                w0_2.d(target);
                break;
        }
    }
}
