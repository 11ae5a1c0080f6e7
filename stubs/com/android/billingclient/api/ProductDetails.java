/* Stand-in for Google Play Billing (com.android.billingclient, not served): a product of the store with its offers
 * and prices. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
        public String getBillingPeriod() { return billingPeriod; }
    }

    public static class PricingPhases {
        private final List<PricingPhase> phases;
        PricingPhases(List<PricingPhase> phases) { this.phases = phases; }
        public List<PricingPhase> getPricingPhaseList() { return phases; }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;
        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }
        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, PricingPhase phase) {
        this.productId = productId;
        this.productType = productType;
        this.offers = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId,
                new PricingPhases(Collections.singletonList(phase))));
    }

    public String getProductId() { return productId; }
    public String getProductType() { return productType; }
    /**
     * Name and title both give the product id here; Play Billing reads them from the product's
     * store listing.
     */
    public String getName() { return productId; }
    public String getTitle() { return productId; }
    /**
     * A subscription here has exactly one offer, with token offer-<id> and a single pricing phase,
     * while Play Billing gives the offers set up in the store.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? offers : null;
    }
    @Override public String toString() { return "ProductDetails{" + productId + "}"; }
}
