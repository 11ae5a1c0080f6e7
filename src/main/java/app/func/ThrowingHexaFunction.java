/*
 * Generic type over six input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingHexaFunction<T, U, V, W, X, Y, R> {
}
