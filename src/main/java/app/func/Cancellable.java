/*
 * Single-method callback whose cancel step may throw any Throwable, checked or not.
 */
package app.func;

@FunctionalInterface
public interface Cancellable {
    void cancel() throws Throwable;
}
