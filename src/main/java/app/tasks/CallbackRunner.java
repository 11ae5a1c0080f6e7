/*
 * Runnable that, each time it runs, calls invoke on the target of the callback entry given at
 * construction.
 */
package app.tasks;

public final class CallbackRunner implements Runnable {
    public final CallbackEntry callback;

    public CallbackRunner(CallbackEntry callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.target.invoke();
    }
}
