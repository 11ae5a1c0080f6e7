/*
 * Runs the same loop as handlePurchaseNotifyAll, calling onSuccess on each BillingManager
 * listener.
 */
package com.fenlazo.firebase.pay

import G.m_2

fun handlePurchaseNotify(purchase: m_2) {
    for (listener in BillingManager.listeners) {
        listener.onSuccess(purchase)
    }
}
