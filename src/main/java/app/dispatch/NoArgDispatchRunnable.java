/*
 * Defers a parameterless static call. The instance holds only the opcode, and run() invokes Lc.b,
 * Y1_2.a, b3_2.I or the unified ID service's a method for opcodes 0 to 3. Every other value calls
 * the thread pool executor's a method.
 */
package app.dispatch;

import com.inmobi.media.Lc;
import com.inmobi.media.Y1_2;
import com.inmobi.media.b3_2;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor;

// Runs one deferred static call without arguments, chosen by the opcode.
public final class NoArgDispatchRunnable implements Runnable {
    public final int opcode;

    public NoArgDispatchRunnable(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        // With no target to carry, any two instances with the same opcode do exactly the same
        // thing.
        switch (this.opcode) {
            case 0:
                Lc.b();
                return;
            case 1:
                Y1_2.a();
                return;
            case 2:
                b3_2.I();
                return;
            case 3:
                InMobiUnifiedIdService.a();
                return;
            default:
                VungleThreadPoolExecutor.a();
                return;
        }
    }
}
