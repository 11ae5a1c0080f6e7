/*
 * No-argument action like Runnable, except run may throw any Throwable, checked included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingRunnable {
    void run() throws Throwable;
}
