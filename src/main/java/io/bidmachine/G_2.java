/*
 * Wraps one value with a kind code so it can act as a lazy value or as a runnable. get picks its
 * call by kind, while run always treats the value as a Context.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.analytics.utils.ThrowableRunnable;
import io.bidmachine.utils.BMError;
import io.bidmachine.utils.lazy.LazyValue;

public final class G_2 implements LazyValue, ThrowableRunnable {

    public final int b;
    public final Object c;

    public G_2(Object input, int kind) {
        this.b = kind;
        c = input;
    }

    public final Object get() {
        Object value = c;
        int type = b;
        // Kind 0 expects a BMError in c; any other kind expects a String, and a mismatch fails the
        // cast.
        switch (type) {
            case 0: {
                return I_2.c(
                        (BMError) value);
            }
            default: {
                return k0_2.d((String) value);
            }
        }
    }

    public final void run() {
        K_2.a((Context) c);
    }
}
