/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient, not served). It answers
 * as a store for a user who has paid nothing: product details for every requested product id, priced
 * by the period its id names (week 1.99, month 4.99, year 29.99 USD; else month); a purchase flow that
 * ends unpaid (USER_CANCELED); no owned purchases. Only a test's own call to
 * addOwnedPurchaseForTests puts an owned purchase in. Answers come after a post to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BillingClient {
    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** For tests only: the store now holds an owned, auto-renewing, unacknowledged subscription. */
    public static void addOwnedPurchaseForTests(String productId) {
        synchronized (ownedPurchases) {
            ownedPurchases.add(new Purchase(Collections.singletonList(productId), "token-" + productId,
                    Purchase.PurchaseState.PURCHASED, true));
        }
    }

    /** For tests only: the store forgets every owned purchase. */
    public static void clearOwnedPurchasesForTests() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        /**
         * This does nothing here; Play Billing's builder records it, and its build throws
         * IllegalArgumentException when pending purchases were not enabled or no listener was set.
         */
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { purchasesUpdatedListener = listener; }

    private static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() { ready = false; }

    /**
     * The activity and params are ignored and no purchase screen is shown, unlike Play Billing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // The user leaves the purchase screen without paying.
        post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    List<ProductDetails> productDetailsFor(QueryProductDetailsParams params) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String id = product.productId.toLowerCase(Locale.ROOT);
            String period;
            long micros;
            if (id.contains("week")) { period = "P1W"; micros = 1_990_000L; }
            else if (id.contains("year")) { period = "P1Y"; micros = 29_990_000L; }
            else { period = "P1M"; micros = 4_990_000L; }
            String formatted = String.format(Locale.US, "$%.2f", micros / 1_000_000.0);
            list.add(new ProductDetails(product.productId, product.productType,
                    new ProductDetails.PricingPhase(formatted, micros, "USD", period)));
        }
        return list;
    }

    List<Purchase> purchasesFor(QueryPurchasesParams params) {
        synchronized (ownedPurchases) {
            return ProductType.SUBS.equals(params.productType) ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
        }
    }

    BillingResult acknowledge(AcknowledgePurchaseParams params) {
        synchronized (ownedPurchases) {
            for (Purchase p : ownedPurchases) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    p.acknowledged = true;
                    return result(BillingResponseCode.OK);
                }
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED);
    }

    BillingResult consume(ConsumeParams params) {
        synchronized (ownedPurchases) {
            for (Purchase p : new ArrayList<>(ownedPurchases)) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    ownedPurchases.remove(p);
                    return result(BillingResponseCode.OK);
                }
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED);
    }

    /**
     * Play Billing answers SERVICE_DISCONNECTED when the client is not ready, but this query and
     * the calls below answer without checking isReady.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = productDetailsFor(params);
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = purchasesFor(params);
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult r = acknowledge(params);
        post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult r = consume(params);
        post(() -> listener.onConsumeResponse(r, params.purchaseToken));
    }
}
