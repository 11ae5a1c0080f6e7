/*
 * Generic type over four input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingQuadFunction<T, U, V, W, R> {
}
