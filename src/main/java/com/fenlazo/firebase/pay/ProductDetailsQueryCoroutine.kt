package com.fenlazo.firebase.pay

import G.e_2
import G.l_2
import kotlinx.coroutines.CompletableDeferred

suspend fun productDetailsQueryCoroutine(
    params: com.android.billingclient.api.g.a_2
): l_2? {
    // Returns null when BillingManager has no client, before the params are built.
    val billingClient = BillingManager.client ?: return null
    val productDetails = params.a()
    // The callback completes the deferred with the client's result
    val deferred = CompletableDeferred<l_2>()
    billingClient.e(productDetails, e_2(deferred))
    // Suspends until the callback completes the deferred; no timeout applies here.
    return deferred.await()
}
