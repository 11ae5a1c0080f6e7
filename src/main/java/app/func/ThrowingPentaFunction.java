/*
 * Generic type over five input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingPentaFunction<T, U, V, W, X, R> {
}
