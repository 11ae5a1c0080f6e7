/*
 * One-argument boolean test whose test method may throw any Throwable, checked included.
 */
package app.func;

@FunctionalInterface
public interface ThrowingPredicate<T> {
    boolean test(T t) throws Throwable;
}
