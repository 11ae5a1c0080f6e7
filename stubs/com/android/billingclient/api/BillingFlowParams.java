/* Stand-in for Google Play Billing (com.android.billingclient, not served): the parameters of a purchase flow. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;
        private ProductDetailsParams(ProductDetails details, String offerToken) { productDetails = details; this.offerToken = offerToken; }
        public static Builder newBuilder() { return new Builder(); }
        public static final class Builder {
            private ProductDetails details;
            private String offerToken;
            public Builder setProductDetails(ProductDetails details) { this.details = details; return this; }
            public Builder setOfferToken(String token) { offerToken = token; return this; }
            /**
             * Missing details or a missing offer token still build here; Play Billing throws
             * IllegalArgumentException when the details are missing or when a subscription has no
             * offer token.
             */
            public ProductDetailsParams build() { return new ProductDetailsParams(details, offerToken); }
        }
    }

    public static final class SubscriptionUpdateParams {
        public interface ReplacementMode {
            int UNKNOWN_REPLACEMENT_MODE = 0;
            int WITH_TIME_PRORATION = 1;
            int CHARGE_PRORATED_PRICE = 2;
            int WITHOUT_PRORATION = 3;
            int CHARGE_FULL_PRICE = 5;
            int DEFERRED = 6;
        }
        final String oldPurchaseToken;
        final int replacementMode;
        private SubscriptionUpdateParams(String token, int mode) { oldPurchaseToken = token; replacementMode = mode; }
        public static Builder newBuilder() { return new Builder(); }
        public static final class Builder {
            private String token;
            private int mode;
            public Builder setOldPurchaseToken(String token) { this.token = token; return this; }
            public Builder setSubscriptionReplacementMode(int mode) { this.mode = mode; return this; }
            public SubscriptionUpdateParams build() { return new SubscriptionUpdateParams(token, mode); }
        }
    }

    final List<ProductDetailsParams> productDetailsParamsList;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(List<ProductDetailsParams> list, SubscriptionUpdateParams update) {
        productDetailsParamsList = list;
        subscriptionUpdateParams = update;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final List<ProductDetailsParams> list = new ArrayList<>();
        private SubscriptionUpdateParams update;
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> params) { list.clear(); list.addAll(params); return this; }
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) { update = params; return this; }
        /**
         * An empty product list still builds here, where Play Billing throws
         * IllegalArgumentException.
         */
        public BillingFlowParams build() { return new BillingFlowParams(new ArrayList<>(list), update); }
    }
}
