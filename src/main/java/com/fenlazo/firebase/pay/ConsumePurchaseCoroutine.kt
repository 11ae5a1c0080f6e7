package com.fenlazo.firebase.pay

import G.d_2
import G.h_2
import G.i_2
import kotlinx.coroutines.CompletableDeferred

suspend fun consumePurchaseCoroutine(
    consumeParams: h_2
): i_2? {
    // A null result means no billing client was available, not a failed consume.
    val billingClient = BillingManager.client ?: return null
    // The callback completes the deferred with the client's result
    val deferred = CompletableDeferred<i_2>()
    billingClient.b(d_2(deferred), consumeParams)
    // Suspends until the callback completes the deferred with the client's result.
    return deferred.await()
}
