/*
 * Turns a billing-client call that reports through a callback into a suspending call, waiting on a
 * deferred that the callback completes.
 */
package com.fenlazo.firebase.pay

import G.a_2
import G.f
import kotlinx.coroutines.CompletableDeferred

suspend fun acknowledgePurchaseCoroutine(
    acknowledgePurchaseParams: a_2.a_3
): com.android.billingclient.api.d_2? {
    // With no client in BillingManager, returns null before any parameters are built.
    val billingClient = BillingManager.client ?: return null
    val params = acknowledgePurchaseParams.a()
    // The callback completes the deferred with the client's result
    val deferred = CompletableDeferred<com.android.billingclient.api.d_2>()
    billingClient.a(params, f(deferred))
    return deferred.await()
}
