/*
 * Two-argument boolean test that, unlike BiPredicate, may throw any Throwable.
 */
package app.func;

@FunctionalInterface
public interface ThrowingBiPredicate<T,U> {
    boolean test(T t, U u) throws Throwable;
}
