/*
 * Wraps the Play Billing client in a process-wide singleton that loads product details, opens the
 * purchase screen and settles completed purchases. initBillingClient must run first. It creates
 * the shared client, whose purchase listener sends each purchase from a successful update through
 * processPurchase. Before that, every query sees a null client and gives up. purchaseSubscription
 * looks up one product and hands it to startBillingFLow, which for a subscription may name an
 * auto-renewing plan to replace. processPurchase consumes or acknowledges each purchase according
 * to skuRenewMap, then notifies the registered PayResultListeners on the main thread.
 */
package com.fenlazo.firebase.pay

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BillingManager {

    // 支付成功的回调
    interface PayResultListener {
        /**
         * Called on the main thread only after the consume or acknowledge request returns OK. It
         * is not called for purchases in any other state, or for a non-consumable purchase that is
         * already acknowledged.
         */
        fun onSuccess(purchaseInfo: Purchase)
    }

    /**
     * Stays null until initBillingClient runs. Every use goes through a safe call, so billing
     * requests made before then quietly produce null.
     */
    private var billingClient: BillingClient? = null

    private val listeners = mutableListOf<PayResultListener>()

    // 记录每个sku是否按消耗品处理（true 时消耗，否则确认购买）
    private val skuRenewMap = mutableMapOf<String, Boolean>()

    // 处理购买逻辑
    private suspend fun processPurchase(purchase: Purchase?) {
        if (purchase == null) return
        // 1：已购买
        if (purchase.purchaseState == 1) {
            // Only the first product of a purchase decides the path. A product with no entry in
            // skuRenewMap is treated as non-consumable and acknowledged.
            val sku = purchase.products[0]
            if (skuRenewMap[sku] == true) {
                // 处理消耗品逻辑
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // Consumption runs on IO. A null client or a non-OK response skips the listener
                // notification.
                val consumeResult = withContext(Dispatchers.IO) { billingClient?.consumePurchase(consumeParams) }
                if (consumeResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    withContext(Dispatchers.Main) { listeners.forEach { it.onSuccess(purchase) } }
                }
            } else {
                // 非消耗品需确认购买
                if (purchase.isAcknowledged) return
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                val acknowledgeResult = withContext(Dispatchers.IO) {
                    billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build())
                }
                if (acknowledgeResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    withContext(Dispatchers.Main) { listeners.forEach { it.onSuccess(purchase) } }
                }
            }
        }
    }

    // 提供添加和移除监听器的方法
    fun addListener(listener: PayResultListener) {
        // Listeners are inserted at the front, so the most recently added one is notified first.
        // Adding the same listener twice makes it fire twice.
        listeners.add(0, listener)
    }

    fun removeListener(onPayResultListener: PayResultListener) {
        listeners.remove(onPayResultListener)
    }

    // 拉起支付流程
    private suspend fun startBillingFLow(activity: Activity, productDetails: ProductDetails) {

        val productDetailsParams =
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)

        // 为订阅添加offerToken
        if (TextUtils.equals(productDetails.productType, BillingClient.ProductType.SUBS)) {
            // If the product has no offer details, no offer token is set.
            productDetails.subscriptionOfferDetails?.let {
                // 默认使用第一个
                productDetailsParams.setOfferToken(it.first().offerToken)
            }
        }
        val productDetailsList = listOf(productDetailsParams.build())

        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsList)

        // In-app products launch on whatever dispatcher the caller is using. Subscriptions switch
        // to Main below before launching.
        if (!TextUtils.equals(productDetails.productType, BillingClient.ProductType.SUBS)) {
            // 内购直接拉起支付界面
            billingClient?.launchBillingFlow(activity, flowParams.build())
        } else {
            // 订阅则先查询已有的订阅
            val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
            val purchaseResult = billingClient?.queryPurchasesAsync(queryPurchasesParams.build())
            // If this query fails, no billing screen opens for the subscription.
            // purchaseSubscription still returns true, because it only reports whether product
            // details were found.
            if (purchaseResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                // 存在自动续费中的订阅时，以它作为被替换的旧订阅
                val purchase = purchaseResult.purchasesList.firstOrNull { it.isAutoRenewing }
                if (purchase != null) {
                    // CHARGE_FULL_PRICE switches to the new plan at once and charges its full
                    // price instead of prorating against the old token.
                    flowParams.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(purchase.purchaseToken)
                            .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                            .build()
                    )
                }
                // 拉起支付界面
                withContext(Dispatchers.Main) {
                    billingClient?.launchBillingFlow(activity, flowParams.build())
                }
            }
        }
    }

    // 初始化支付
    fun initBillingClient(context: Context, coroutineScope: CoroutineScope, callback: (Boolean) -> Unit) {
        // The client is built only once, but startConnection below runs on every call. Calling
        // this again reconnects the same client with a new callback.
        if (billingClient == null) {
            // 构建BillingClient
            billingClient = BillingClient.newBuilder(context).setListener { billingResult, purchases ->
                // 处理支付
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (purchase in purchases) {
                        // Each purchase gets its own IO coroutine in the caller's scope.
                        // Cancelling that scope drops any processing still pending.
                        coroutineScope.launch(Dispatchers.IO) {
                            processPurchase(purchase)
                        }
                    }
                }
            }.enablePendingPurchases().build()
        }

        // 连接Google Play
        billingClient?.startConnection(object : BillingClientStateListener {
            // 连接完成，按结果回调
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback.invoke(true)
                } else {
                    callback.invoke(false)
                }
            }

            // 断开连接
            override fun onBillingServiceDisconnected() {
                // The callback can fire several times: once when setup finishes and again on each
                // disconnect. Nothing here reconnects automatically.
                callback.invoke(false)
            }

        })
    }

    /**
     * 查询商品并拉起支付
     * @param activity 上下文
     * @param productId 套餐id
     * @param productType 商品类型
     */
    suspend fun purchaseSubscription(activity: Activity, productId: String, productType: String): Boolean {
        // Marks the product as non-consumable, so processPurchase acknowledges its purchase
        // instead of consuming it.
        skuRenewMap[productId] = false
        val productDetailsParams = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build()
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(listOf(productDetailsParams))
        val result = withContext(Dispatchers.IO) { billingClient?.queryProductDetails(queryProductDetailsParams.build()) }

        // Only the first returned details are used. For example, productId "x" with type SUBS and
        // a non-empty details list returns true once the flow has been started or stopped.
        if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK && !result.productDetailsList.isNullOrEmpty()) {
            // 拉起支付用的对象
            startBillingFLow(activity, result.productDetailsList!![0])
            return true
        } else {
            return false
        }
    }

    // 查询自动续费中的订阅
    suspend fun queryAutoRenewingSubs(callBack: (List<Purchase>) -> Unit) {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
        val purchaseResult = billingClient?.queryPurchasesAsync(queryPurchasesParams.build())

        if (purchaseResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            // Subscriptions with auto-renew turned off are dropped. If the query fails, the
            // callback is not called at all.
            val purchaseSubs = purchaseResult.purchasesList.filter { it.isAutoRenewing }
            withContext(Dispatchers.Main) {
                callBack.invoke(purchaseSubs)
            }
        }
    }

    // 查询订阅信息
    suspend fun querySubsDetails(callBack: (List<ProductDetails>) -> Unit, productIds: List<String>) {
        val skuDetailsParamsList = mutableListOf<QueryProductDetailsParams.Product>()
        // For example, ids ["a", "b"] become two SUBS entries sent in a single request.
        productIds.forEach { productId ->
            val productDetailsParams =
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build()
            skuDetailsParamsList.add(productDetailsParams)
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuDetailsParamsList)
        val result = billingClient?.queryProductDetails(queryProductDetailsParams.build())

        withContext(Dispatchers.Main) {
            // Unlike queryAutoRenewingSubs, this callback still runs when the client is null or
            // the query fails, receiving an empty list.
            callBack.invoke(result?.productDetailsList.orEmpty())
        }
    }

}
