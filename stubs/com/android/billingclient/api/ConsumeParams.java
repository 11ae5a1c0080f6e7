/* Stand-in for Google Play Billing (com.android.billingclient, not served): a consume request. */
package com.android.billingclient.api;

public final class ConsumeParams {
    final String purchaseToken;
    private ConsumeParams(String token) { purchaseToken = token; }
    public static Builder newBuilder() { return new Builder(); }
    public static final class Builder {
        private String token;
        public Builder setPurchaseToken(String token) { this.token = token; return this; }
        public ConsumeParams build() { return new ConsumeParams(token); }
    }
}
