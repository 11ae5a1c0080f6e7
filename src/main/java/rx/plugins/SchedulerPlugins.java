/*
 * Builds schedulers from suppliers and reports errors that have nowhere else to go. Every init
 * method goes through callSupplier, which calls the supplier once, rejects a null result, and
 * passes any throwable, including that null check's NullPointerException, to g.f before throwing
 * what it returns. The io and new-thread variants discard the scheduler they build. reportError
 * normalizes the throwable, prints it and hands it to the current thread's uncaught-exception
 * handler.
 */
package rx.plugins;

import app.func.ThrowingSupplier;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.a_2;
import io.reactivex.rxjava3.exceptions.b_2;
import io.reactivex.rxjava3.exceptions.c;
import io.reactivex.rxjava3.exceptions.e_2;
import io.reactivex.rxjava3.internal.util.g;

import java.util.Objects;

public final class SchedulerPlugins {
    static Scheduler callSupplier(ThrowingSupplier<Scheduler> supplier) {
        Scheduler scheduler;
        try {
            scheduler = supplier.get();
            Objects.requireNonNull(scheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable error) {
            throw g.f(error);
        }
        return scheduler;
    }

    public static Scheduler initSingleScheduler(ThrowingSupplier<Scheduler> supplier) {
        return callSupplier(supplier);
    }

    public static Scheduler initComputationScheduler(ThrowingSupplier<Scheduler> supplier) {
        return callSupplier(supplier);
    }

    public static void initIoScheduler(ThrowingSupplier supplier) {
        callSupplier(supplier);
    }

    public static void initNewThreadScheduler(ThrowingSupplier supplier) {
        callSupplier(supplier);
    }
    public static void reportError(Throwable error) {
        if (error == null) {
            error = g.b("onError called with a null Throwable.");
        } else {
            // Errors of the six listed types pass through unchanged; any other throwable is
            // wrapped in e_2 before it is reported.
            boolean check =
                    error instanceof c
                            || error instanceof b_2
                            || error instanceof IllegalStateException
                            || error instanceof NullPointerException
                            || error instanceof IllegalArgumentException
                            || error instanceof a_2;

            if (!check) {
                error = new e_2(error);
            }
        }
        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        // getUncaughtExceptionHandler falls back to the thread's group when the thread has no
        // handler of its own, and the handler runs on the calling thread.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }
}
