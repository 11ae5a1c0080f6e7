/* Stand-in for Google Play Billing (com.android.billingclient, not served): an owned purchase. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean autoRenewing;
    /**
     * Acknowledging changes this field on the same object here; a Play Billing Purchase does not
     * change, so an acknowledgement shows only in purchases queried afterwards.
     */
    boolean acknowledged;

    Purchase(List<String> products, String purchaseToken, int purchaseState, boolean autoRenewing) {
        this.products = new ArrayList<>(products);
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.autoRenewing = autoRenewing;
    }

    public List<String> getProducts() { return products; }
    public String getPurchaseToken() { return purchaseToken; }
    public int getPurchaseState() { return purchaseState; }
    public boolean isAutoRenewing() { return autoRenewing; }
    public boolean isAcknowledged() { return acknowledged; }
    @Override public String toString() { return "Purchase{" + products + ", state=" + purchaseState + "}"; }
}
