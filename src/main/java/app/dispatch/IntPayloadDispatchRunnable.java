/*
 * Defers a call that takes an int and one payload object, with the payload's type deciding where
 * the call goes. Building with (int, k1_2) sets opcode 0, and building with (v1_2, int) sets
 * opcode 1.
 */
package app.dispatch;

import com.inmobi.media.k1_2;
import com.inmobi.media.v1_2;

// Runs one deferred call taking an int and a payload; the constructor used picks the call.
public final class IntPayloadDispatchRunnable implements Runnable {
    public final Object payload;

    public final int index;

    public final int opcode;

    public IntPayloadDispatchRunnable(int index, k1_2 payload) {
        this.opcode = 0;
        this.index = index;
        this.payload = payload;
    }

    public IntPayloadDispatchRunnable(v1_2 payload, int index) {
        this.opcode = 1;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        // Case 0 passes the int first to u_2.b, while the default passes the payload first to
        // v1_2.x, matching each constructor's argument order.
        switch (this.opcode) {
            case 0:
                com.inmobi.media.u_2.b(this.index, (k1_2) this.payload);
                return;
            default:
                v1_2.x((v1_2) this.payload, this.index);
                return;
        }
    }
}
