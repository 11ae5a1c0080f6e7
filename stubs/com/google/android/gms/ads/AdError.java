/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): an error. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    /**
     * The domain is dropped; the real AdError keeps it.
     */
    public AdError(int code, String message, String domain) { this.code = code; this.message = message; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    @Override public String toString() { return "AdError{code=" + code + ", message=" + message + "}"; }
}
