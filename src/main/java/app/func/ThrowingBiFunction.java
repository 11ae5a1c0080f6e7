/*
 * Two-argument function returning R whose apply may throw any Throwable.
 */
package app.func;

@FunctionalInterface
public interface ThrowingBiFunction<T,U,R> {
    R apply(T t, U u) throws Throwable;
}
