package com.cj.common.purchase

import app.util.ToastHelper
import util.MainThreadUtils
import billing.PurchaseRecord
import config.ConfigManager
import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.fenlazo.firebase.pay.PayManager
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
        val listener = object : PayManager.PayListener {
            override fun onSuccess(purchase: PurchaseRecord) {
                MainThreadUtils.post {
                    ToastHelper.show(2131886256, 0)
                    UserProxy.setSubscriptType(skuId)
                    callback.run()
                    // The listener removes itself only after its first success. A purchase that
                    // never succeeds leaves it registered.
                    PayManager.removeListener(this)
                }
            }
        }
        // The listener is registered before connecting, so a success reported during the purchase
        // flow has somewhere to go.
        PayManager.addListener(listener)
        PayManager.connect(activity, lifecycleScope) {
            lifecycleScope.launch(Dispatchers.Main) {
                PayManager.purchase(activity = activity, skuId = skuId, productType = BillingClient.ProductType.SUBS)
            }
        }
    }

    /**
     * 获取周订阅Sku ID
     */
    fun getSubscriptWeekSkuId(): String {
        // Falls back to the constant when the config, the period 1 entry or its sku is null. A
        // blank sku is not replaced and becomes an empty string after trimming.
        return ConfigManager.getOnlineConfig()?.findIAPDataByPeriod(1)?.sku?.trim() ?: SKU_SUBSCRIBE_REMOVE_ADS_WEEK
    }

    /**
     * 获取月订阅的Sku ID
     */
    fun getSubscriptMonthSkuId(): String {
        return ConfigManager.getOnlineConfig()?.findIAPDataByPeriod(2)?.sku?.trim() ?: SKU_SUBSCRIBE_REMOVE_ADS_MONTH
    }

    /**
     * 获取年订阅的Sku ID
     */
    fun getSubscriptYearSkuId(): String {
        return ConfigManager.getOnlineConfig()?.findIAPDataByPeriod(3)?.sku?.trim() ?: SKU_SUBSCRIBE_REMOVE_ADS_YEAR
    }

    /**
     * 加载全部订阅商品信息，已加载过则直接回调
     */
    fun loadAllSubscribeGoodsInfo(activity: Activity, lifecycleScope: LifecycleCoroutineScope, runnable: Runnable? = null) {
        // An empty cache means loading again. A null or empty query result leaves the list empty,
        // so the next call retries the query.
        if (subscribeProductDetailsList.size > 0) {
            runnable?.run()
            return
        }
        val productIds: List<String> = listOf(
            getSubscriptWeekSkuId(),
            getSubscriptMonthSkuId(),
            getSubscriptYearSkuId()
        )

        PayManager.connect(activity, lifecycleScope) {
            lifecycleScope.launch(Dispatchers.Main) {
                // The list is cleared before refilling, so it never mixes old and new results. The
                // callback runs even when nothing is found.
                val onProductDetails: (List<ProductDetails>?) -> Unit = { productList ->
                    subscribeProductDetailsList.clear()
                    if (productList?.isNotEmpty() == true) {
                        subscribeProductDetailsList.addAll(productList)
                    }
                    runnable?.run()
                }
                PayManager.queryProductDetails(onProductDetails, productIds)
            }
        }
    }

    fun syncSubscriptState(activity: Activity, lifecycleScope: LifecycleCoroutineScope, callback: Runnable) {
        PayManager.connect(activity, lifecycleScope) {
            lifecycleScope.launch(Dispatchers.Main) {
                val onPurchases: (List<PurchaseRecord>?) -> Unit = {
                    if (it?.isNotEmpty() == true) {
                        // Only the first product of the first returned purchase becomes the
                        // subscription type. This assumes that purchase lists at least one
                        // product.
                        UserProxy.setSubscriptType(it.first().products[0])
                    } else {
                        // A null or empty purchase list clears the subscription type, and the
                        // callback still runs.
                        UserProxy.setSubscriptType(null)
                    }
                    callback.run()
                }
                PayManager.queryPurchases(
                    onPurchases
                )
            }
        }
    }

    /**
     * Returns null when there is no online config or no entry for the period.
     */
    fun getSubscriptTipTextByPeriod(period: Int): String? {
        return ConfigManager.getOnlineConfig()?.findIAPDataByPeriod(period)?.tip
    }
}
