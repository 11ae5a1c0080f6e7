/*
 * Calls onSuccess with the purchase on each listener in BillingManager.listeners, in iteration
 * order.
 */
package com.fenlazo.firebase.pay

import G.m_2

fun handlePurchaseNotifyAll(purchase: m_2) {
    for (listener in BillingManager.listeners) {
        listener.onSuccess(purchase)
    }
}
