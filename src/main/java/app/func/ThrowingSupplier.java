/*
 * Supplies a T from get, which may throw any Throwable, checked included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Throwable;
}
