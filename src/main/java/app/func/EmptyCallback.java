/*
 * Declares no methods, so implementing it only marks a type as this callback.
 */
package app.func;

public interface EmptyCallback {
}
