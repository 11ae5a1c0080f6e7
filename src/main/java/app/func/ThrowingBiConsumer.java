/*
 * Two-argument consumer like BiConsumer, except accept may throw any Throwable.
 */
package app.func;

@FunctionalInterface
public interface ThrowingBiConsumer<T,U> {
    void accept(T t, U u) throws Throwable;
}
