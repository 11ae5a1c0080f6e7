/*
 * Immutable pair of a token string and the time it expires, both set once in the constructor.
 */
package app.tasks;

public final class ExpiringToken {
    public ExpiringToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public final String token;
    public final long expiresAt;
}
