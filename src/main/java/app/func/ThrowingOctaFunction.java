/*
 * Generic type over eight input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingOctaFunction<T, U, V, W, X, Y, Z, A, R> {
}
