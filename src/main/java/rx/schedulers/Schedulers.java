/*
 * Creates the schedulers once, in the static initializer, and exposes the single, computation and
 * trampoline ones through getters. Each supplier returns a holder class's INSTANCE, so that
 * instance is constructed only when callSupplier first invokes the supplier. The io and new-thread
 * results are built but not stored here, while single and computation are kept in final fields;
 * the trampoline scheduler comes from m_2.g() rather than a supplier.
 */
package rx.schedulers;

import app.func.ThrowingSupplier;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.b_2;
import io.reactivex.rxjava3.internal.schedulers.d_2;
import io.reactivex.rxjava3.internal.schedulers.e_2;
import io.reactivex.rxjava3.internal.schedulers.l_2;
import io.reactivex.rxjava3.internal.schedulers.m_2;

import rx.plugins.SchedulerPlugins;

public final class Schedulers {
    static final Scheduler singleScheduler;
    static final Scheduler computationScheduler;
    static final m_2 trampolineScheduler;

    static {
        SchedulerPlugins.initNewThreadScheduler(new NewThreadSupplier());

        singleScheduler = SchedulerPlugins.initSingleScheduler(new SingleSupplier());

        computationScheduler = SchedulerPlugins.initComputationScheduler(new ComputationSupplier());

        trampolineScheduler = m_2.g();

        SchedulerPlugins.initIoScheduler(new IoSupplier());
    }


    public static Scheduler getSingleScheduler(){
        return singleScheduler;
    }


    public static Scheduler getComputationScheduler(){
        return computationScheduler;
    }


    public static m_2 getTrampolineScheduler() {
        return trampolineScheduler;
    }

    static final class SingleSupplier implements ThrowingSupplier {
        @Override
        public final Object get() throws Throwable {
            return SingleHolder.INSTANCE;
        }
    }
    /**
     * Returns TrampolineHolder's l_2 instance, and it is this supplier that goes to
     * initNewThreadScheduler.
     */
    static final class NewThreadSupplier implements ThrowingSupplier {
        @Override
        public final Object get() throws Throwable {
            return TrampolineHolder.INSTANCE;
        }
    }
    /**
     * Returns NewThreadHolder's e_2 instance and is passed to initIoScheduler.
     */
    static final class IoSupplier implements ThrowingSupplier {
        @Override
        public final Object get() throws Throwable {
            return NewThreadHolder.INSTANCE;
        }
    }
    static final class ComputationSupplier implements ThrowingSupplier {
        @Override
        public final Object get() throws Throwable {
            return ComputationHolder.INSTANCE;
        }
    }
    /**
     * Each holder's INSTANCE is created by JVM class initialization, which runs at most once, on
     * first access from a supplier.
     */
    static final class NewThreadHolder {
        static final e_2 INSTANCE = new e_2();
    }
    static final class ComputationHolder {
        static final d_2 INSTANCE = new d_2();
    }
    static final class SingleHolder {
        static final b_2 INSTANCE = new b_2();
    }
    static final class TrampolineHolder {
        static final l_2 INSTANCE = new l_2();
    }

}
