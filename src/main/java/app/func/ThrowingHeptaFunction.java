/*
 * Generic type over seven input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingHeptaFunction<T, U, V, W, X, Y, Z, R> {
}
