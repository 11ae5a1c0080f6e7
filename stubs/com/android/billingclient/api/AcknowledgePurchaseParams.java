/* Stand-in for Google Play Billing (com.android.billingclient, not served): an acknowledge request. */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    final String purchaseToken;
    private AcknowledgePurchaseParams(String token) { purchaseToken = token; }
    public static Builder newBuilder() { return new Builder(); }
    public static final class Builder {
        private String token;
        public Builder setPurchaseToken(String token) { this.token = token; return this; }
        /**
         * A missing token still builds here; Play Billing throws IllegalArgumentException instead.
         */
        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(token); }
    }
}
