/*
 * One-argument function from T to R whose apply may throw any Throwable.
 */
package app.func;

@FunctionalInterface
public interface ThrowingFunction<T,R> {
    R apply(T t) throws Throwable;
}
