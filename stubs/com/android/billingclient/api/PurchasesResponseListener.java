/* Stand-in for Google Play Billing (com.android.billingclient, not served): owned-purchase query results. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
