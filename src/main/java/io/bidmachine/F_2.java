/*
 * Sets up analytics at most once and forwards events to b_2.a. Every initialize call first runs
 * preInitialize with the application context. Only the first call passes the compareAndSet guard
 * and hands a task to a_2.b. That task passes the context and config to b_2.a and c.a, then
 * notifies the listener.
 */
package io.bidmachine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.InitializeListener;
import io.bidmachine.analytics.entity.Event;
import io.bidmachine.analytics.service.c;

import java.util.concurrent.atomic.AtomicBoolean;

final class F_2 {

    @NonNull
    private static final AtomicBoolean a = new AtomicBoolean(false);

    public static void initialize(@NonNull Context context, @NonNull AnalyticsConfig config) {
        initialize(context, config, null);
    }

    public static void preInitialize(@NonNull Context context) {
        c.b(context.getApplicationContext());
    }

    public static void trackEvent(@NonNull Event event) {
        io.bidmachine.analytics.tracker.b_2.a(event);
    }

    public static void initialize(
            @NonNull Context context,
            @NonNull AnalyticsConfig config,
            @Nullable InitializeListener listener) {
        preInitialize(context);
        // Later calls return here, so their listener is never notified, even if the first attempt
        // failed.
        if (!a.compareAndSet(false, true)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        io.bidmachine.analytics.a_2.b(
                () -> {
                    // Any throwable is swallowed and skips the listener callback; the flag stays
                    // set, so no second attempt runs.
                    try {
                        io.bidmachine.analytics.tracker.b_2.a(appContext, config);
                        c.a(appContext, config);
                        if (listener != null) {
                            listener.onInitialized();
                        }
                    } catch (Throwable ignore) {
                    }
                });
    }
}
