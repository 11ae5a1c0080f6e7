/*
 * Holds a Context and hands it to BuildInfo.a when read as a lazy value, or to K_2.b when run.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.analytics.utils.ThrowableRunnable;
import io.bidmachine.utils.lazy.LazyValue;

public final class J_2 implements ThrowableRunnable, LazyValue {

    public final Context b;

    public J_2(Context context) {
        this.b = context;
    }

    public final Object get() {
        return BuildInfo.a(b);
    }

    public final void run() {
        K_2.b(b);
    }
}
