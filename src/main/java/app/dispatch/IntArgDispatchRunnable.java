/*
 * Defers a three-argument call. The constructor captures an int, a target and an argument, and
 * run() passes all three to one of two static methods. Opcode 0 calls q1_2.a with the target cast
 * to q1_2 and the argument to S9. Every other opcode goes to the DRM event dispatcher's a method
 * with a dispatcher target and a listener argument.
 */
package app.dispatch;

import com.inmobi.media.S9;
import com.inmobi.media.q1_2;

import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener;

// Runs one deferred call taking a target, an argument and an int, chosen by the opcode.
public final class IntArgDispatchRunnable implements Runnable {
    public final int opcode;

    public final int index;

    public final Object argument;
    public final Object target;

    /**
     * The int index comes first and the opcode last, so the two int parameters sit on either side
     * of the objects and must not be swapped.
     */
    public IntArgDispatchRunnable(int index, Object target, Object argument, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
        this.index = index;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        int index = this.index;
        Object argument = this.argument;
        Object target = this.target;
        switch (opcode) {
            case 0:
                q1_2.a((q1_2) target, (S9) argument, index);
                return;
            default:
                DrmSessionEventListener.EventDispatcher.a((DrmSessionEventListener.EventDispatcher) target, (DrmSessionEventListener) argument, index);
                return;
        }
    }
}
