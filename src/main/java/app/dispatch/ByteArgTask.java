/*
 * Runnable that defers one static call. The call receives the stored target and byte, and the mode
 * picks the callee.
 */
package app.dispatch;

import com.inmobi.media.f0_2;
import com.inmobi.media.xb;

public final class ByteArgTask implements Runnable {

    public final int mode;
    public final Object target;
    public final byte value;

    public ByteArgTask(Object target, byte value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        byte value = this.value;
        Object target = this.target;
        // The target's runtime type must match the mode. Otherwise the cast throws
        // ClassCastException when the task runs, not when it is built.
        switch (mode) {
            case 0:
                f0_2.a((com.inmobi.media.g0_2) target, value);
                break;
            default:
                xb.a((xb) target, value);
                break;
        }
    }
}
