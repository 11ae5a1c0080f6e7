/*
 * Passes the result's b() value to the callback, or null when the result is null.
 */
package com.fenlazo.firebase.pay

import G.l_2

fun querySubsInfoCoroutine(
    queryPurchaseListCall: (List<com.android.billingclient.api.f>?) -> Unit,
    billingResult: l_2?
) {
    queryPurchaseListCall(billingResult?.b())
}
