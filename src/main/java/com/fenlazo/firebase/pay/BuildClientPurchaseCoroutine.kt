/*
 * Suspending wrapper that passes the purchase straight to BillingManager.handlePurchase.
 */
package com.fenlazo.firebase.pay

import G.m_2

suspend fun buildClientPurchaseCoroutine(purchase: m_2) {
    BillingManager.handlePurchase(purchase)
}
