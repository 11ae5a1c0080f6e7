/*
 * Checks the subscription store opened through SecondActivity.toSubscriptActivity: its three plan
 * prices, a buy that ends without a subscription, and that an owned purchase found when
 * MainActivity starts marks the user VIP and disables buying. openStore builds SecondActivity from
 * the intent the call recorded and idles so the store can fill in its plans.
 */
package com.cj.business.shop

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.cj.R
import com.cj.business.game.idle
import com.cj.business.main.MainActivity
import com.cj.common.model.user.UserProxy
import com.cj.common.purchase.CJPurchase
import com.cj.common.ui.SecondActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptStoreTest {
    // Billing, the product cache and the user are process-wide: start and leave them unpaid.
    @Before @After
    fun resetToUnpaid() {
        BillingClient.clearOwnedPurchasesForTests()
        // Cleared so each store loads its plans' product details again.
        CJPurchase.subscribeProductDetailsList.clear()
        UserProxy.subscriptType = null
    }

    private fun openStore(from: Activity): Activity {
        // This only records the start request; the next line builds the activity from it.
        SecondActivity.toSubscriptActivity(from)
        val store = Robolectric.buildActivity(SecondActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // Runs queued main-looper work so the store is filled before the caller reads it.
        idle()
        return store
    }

    private fun price(store: Activity, item: Int) =
        store.findViewById<View>(item).findViewById<TextView>(R.id.widget_subscript_item_checkbox_hint_price_view).text.toString().trim()

    @Test
    fun storeShowsThreePlansWithPricesAndBuyingEndsUnpaid() {
        // A plain Activity launches the store, so no MainActivity start-up sync runs in this test.
        val store = openStore(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals("$1.99", price(store, R.id.vWeekPriceItem))
        assertEquals("$4.99", price(store, R.id.vMonthPriceItem))
        assertEquals("$29.99", price(store, R.id.vYearPriceItem))

        store.findViewById<View>(R.id.btnBuy).performClick()
        idle()
        assertEquals(store.getString(R.string.txt_liab_ordermgmt_ordering), ShadowToast.getTextOfLatestToast())
        assertFalse(UserProxy.isSubscript())
        assertTrue(store.findViewById<View>(R.id.btnBuy).isEnabled)
    }

    @Test
    fun ownedPurchaseMakesStartUpSyncSetVipAndTheStoreShowsIt() {
        // The month plan is owned before MainActivity starts, so its start-up sync finds it.
        BillingClient.addOwnedPurchaseForTests(CJPurchase.SKU_SUBSCRIBE_REMOVE_ADS_MONTH)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(CJPurchase.SKU_SUBSCRIBE_REMOVE_ADS_MONTH, UserProxy.subscriptType)
        assertTrue(UserProxy.isVip())
        val store = openStore(main)
        // An already subscribed user cannot press buy.
        assertFalse(store.findViewById<View>(R.id.btnBuy).isEnabled)
    }
}
