/*
 * Generic type over three input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingTriFunction<T, U, V, R> {
}
