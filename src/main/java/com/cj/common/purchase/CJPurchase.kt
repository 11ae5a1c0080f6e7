/*
 * Handles subscription purchases through BillingManager: it works out the subscription product ids
 * from the cached remote config, with built-in defaults, loads and caches their ProductDetails,
 * starts subscription purchases and copies the user's active subscription into UserProxy. Each
 * billing call first runs initBillingClient, goes on only when it connects, and then switches to
 * the main dispatcher of the given lifecycle scope. subscribeProductDetailsList is shared object
 * state filled by loadAllSubscribeGoodsInfo, and UserProxy.subscriptType is written both by the
 * purchase listener and by syncSubscriptState. Callers get results through Runnable callbacks,
 * which never run if the connection fails.
 */
package com.cj.common.purchase

import app.util.ToastHelper
import app.util.MainThreadUtils
import config.ConfigManager
import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.fenlazo.firebase.pay.BillingManager
import com.cj.common.model.user.UserProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 支付实现
 */
object CJPurchase {
    const val SKU_DIAMOND_500 = "diamond500"
    const val SKU_DIAMOND_1000 = "diamond1000"
    const val SKU_DIAMOND_7500 = "diamond7500"
    const val SKU_REMOVE_ADS = "remove_ads"

    const val SKU_SUBSCRIBE_REMOVE_ADS_WEEK = "sub.weekly"
    const val SKU_SUBSCRIBE_REMOVE_ADS_MONTH = "sub.monthly"
    const val SKU_SUBSCRIBE_REMOVE_ADS_YEAR = "sub.yearly"

    /**
     * 订阅商品列表
     */
    var subscribeProductDetailsList: ArrayList<ProductDetails> = arrayListOf()

    /**
     * 购买商品（当前不做任何处理）
     *
     * @param skuId 商品 Sku ID
     */
    fun buyGoods(activity: Activity, skuId: String, callback: Runnable) {
    }

    /**
     * 购买去除广告（当前不做任何处理）
     */
    fun buyLifeTimeRemoveAds(activity: Activity, lifecycleScope: LifecycleCoroutineScope, callback: Runnable) {
    }

    /**
     * 购买订阅商品
     */
    fun buySubscriptGoods(activity: Activity, lifecycleScope: LifecycleCoroutineScope, skuId: String, callback: Runnable) {
        // The listener is registered before connecting so the purchase result is caught; on
        // success it posts to the main thread, stores skuId as the subscription type, runs the
        // callback and removes itself so it does not react to later purchases.
        val listener = object : BillingManager.PayResultListener {
            override fun onSuccess(purchase: Purchase) {
                MainThreadUtils.post {
                    ToastHelper.show(2131886256, 0)
                    UserProxy.subscriptType = skuId
                    callback.run()
                    BillingManager.removeListener(this)
                }
            }
        }
        BillingManager.addListener(listener)
        // If the client fails to connect, no purchase flow starts and the callback is never run.
        BillingManager.initBillingClient(activity, lifecycleScope) { connected ->
            if (connected) lifecycleScope.launch(Dispatchers.Main) {
                BillingManager.purchaseSubscription(activity = activity, productId = skuId, productType = BillingClient.ProductType.SUBS)
            }
        }
    }

    /**
     * 获取周订阅Sku ID
     */
    val subscriptWeekSkuId: String
        get() {
        // Uses the config entry for period 1 with its sku trimmed of whitespace; with no cached
        // config, no entry or a null sku, it falls back to the weekly constant.
        return ConfigManager.cachedConfig?.findIAPDataByPeriod(1)?.sku?.trim() ?: SKU_SUBSCRIBE_REMOVE_ADS_WEEK
    }

    /**
     * 获取月订阅的Sku ID
     */
    val subscriptMonthSkuId: String
        get() {
        return ConfigManager.cachedConfig?.findIAPDataByPeriod(2)?.sku?.trim() ?: SKU_SUBSCRIBE_REMOVE_ADS_MONTH
    }

    /**
     * 获取年订阅的Sku ID
     */
    val subscriptYearSkuId: String
        get() {
        return ConfigManager.cachedConfig?.findIAPDataByPeriod(3)?.sku?.trim() ?: SKU_SUBSCRIBE_REMOVE_ADS_YEAR
    }

    /**
     * 加载全部订阅商品信息，已加载过则直接回调
     */
    fun loadAllSubscribeGoodsInfo(activity: Activity, lifecycleScope: LifecycleCoroutineScope, runnable: Runnable? = null) {
        // A non-empty list counts as already loaded, so the callback runs at once without any
        // billing call; an empty query result leaves the list empty, so the next call queries
        // again.
        if (subscribeProductDetailsList.size > 0) {
            runnable?.run()
            return
        }
        val productIds: List<String> = listOf(
            subscriptWeekSkuId,
            subscriptMonthSkuId,
            subscriptYearSkuId
        )

        BillingManager.initBillingClient(activity, lifecycleScope) { connected ->
            if (connected) lifecycleScope.launch(Dispatchers.Main) {
                // Replaces the whole cached list; a null or empty result leaves it empty, but the
                // runnable still runs.
                val onProductDetails: (List<ProductDetails>?) -> Unit = { productList ->
                    subscribeProductDetailsList.clear()
                    if (productList?.isNotEmpty() == true) {
                        subscribeProductDetailsList.addAll(productList)
                    }
                    runnable?.run()
                }
                BillingManager.querySubsDetails(onProductDetails, productIds)
            }
        }
    }

    fun syncSubscriptState(activity: Activity, lifecycleScope: LifecycleCoroutineScope, callback: Runnable) {
        BillingManager.initBillingClient(activity, lifecycleScope) { connected ->
            if (connected) lifecycleScope.launch(Dispatchers.Main) {
                val onPurchases: (List<Purchase>?) -> Unit = {
                    if (it?.isNotEmpty() == true) {
                        // Only the first product of the first auto-renewing purchase is kept; for
                        // example, purchases [products=["sub.monthly"]] set subscriptType to
                        // "sub.monthly", and no purchases set it to null.
                        UserProxy.subscriptType = it.first().products[0]
                    } else {
                        UserProxy.subscriptType = null
                    }
                    callback.run()
                }
                BillingManager.queryAutoRenewingSubs(
                    onPurchases
                )
            }
        }
    }

    /**
     * Returns null when there is no cached config or no entry for the period.
     */
    fun getSubscriptTipTextByPeriod(period: Int): String? {
        return ConfigManager.cachedConfig?.findIAPDataByPeriod(period)?.tip
    }
}
