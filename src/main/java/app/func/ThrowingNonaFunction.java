/*
 * Generic type over nine input types and a result R; declares no methods.
 */
package app.func;

public interface ThrowingNonaFunction<T, U, V, W, X, Y, Z, A, B, R> {

}
