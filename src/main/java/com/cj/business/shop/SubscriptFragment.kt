/*
 * Shows a subscription screen with week, month and year plan items, fills in their prices from
 * billing product details, and starts a purchase for the checked plan. onCreate reads an optional
 * product id from the arguments, and onCreateView builds the views, wires the clicks and asks
 * CJPurchase to load product info. The load callback fills prices, badges and tip texts, then runs
 * refreshSelection again so the selected plan's tip can appear. selectItem keeps only the passed
 * item checked and shows its tip. applyVipStyle restyles the screen and disables buying once
 * UserProxy reports a subscription type, both at creation and after a purchase callback.
 */
package com.cj.business.shop

import com.cj.R
import app.util.ToastHelper
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.ProductDetails
import com.cj.business.shop.widget.SubscriptItemCheckBoxView
import com.cj.common.model.user.UserProxy
import com.cj.common.purchase.CJPurchase
import com.cj.common.ui.BaseFragment

import java.util.HashMap
import java.util.Locale

class SubscriptFragment : BaseFragment() {

    private var rootView: ViewGroup? = null

    private var buyButton: View? = null
    private var closeButton: View? = null

    /**
     * Gates the buy button. It turns true as soon as any one product is processed without an
     * exception, even if that product's id matches none of the three SKUs.
     */
    private var productsLoaded = false
    private var yearItem: SubscriptItemCheckBoxView? = null
    private var monthItem: SubscriptItemCheckBoxView? = null
    private var weekItem: SubscriptItemCheckBoxView? = null
    private var tipTextView: TextView? = null

    /**
     * Product id that picks the initially selected item. refreshSelection compares it against the
     * three SKU ids.
     */
    private var extraParams: String? = null

    /**
     * These stay null until the load callback builds them. A null tip makes selectItem hide the
     * tip view.
     */
    private var weekTipText: String? = null
    private var monthTipText: String? = null
    private var yearTipText: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments!=null){
            extraParams = arguments?.getString("params_extra")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root element's layout params from XML are not
        // applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_subscript, null, false) as ViewGroup

        // Closing finishes the whole hosting activity, not just this fragment.
        rootView!!.findViewById<View>(R.id.btnClose).setOnClickListener { requireActivity().finish() }
        buyButton = rootView!!.findViewById(R.id.btnBuy)
        closeButton = rootView!!.findViewById(R.id.vCloseVipArea)
        // Before loading completes, this only shows a loading toast. Afterwards the SKU is chosen
        // by checking year first, then month, and falls back to week.
        buyButton!!.setOnClickListener { _: View ->
            if (!productsLoaded) {
                ToastHelper.show(R.string.txt_liab_ordermgmt_loading, 0)
            } else {
                ToastHelper.show(R.string.txt_liab_ordermgmt_ordering, 0)
                CJPurchase.buySubscriptGoods(
                    requireActivity(),
                    lifecycleScope, if (yearItem!!.isChecked()) {
                        CJPurchase.subscriptYearSkuId
                    } else if (monthItem!!.isChecked()) {
                        CJPurchase.subscriptMonthSkuId
                    } else {
                        CJPurchase.subscriptWeekSkuId
                    },
                ) {
                    applyVipStyle()
                }
            }
        }

        yearItem = rootView!!.findViewById(R.id.vYearPriceItem)
        monthItem = rootView!!.findViewById(R.id.vMonthPriceItem)
        weekItem = rootView!!.findViewById(R.id.vWeekPriceItem)
        tipTextView = rootView!!.findViewById(R.id.txtTip)

        weekItem!!.setTitle(getString(R.string.store_vip_week))
        monthItem!!.setTitle(getString(R.string.store_vip_month))
        yearItem!!.setTitle(getString(R.string.store_vip_year))

        yearItem!!.setOnClickListener {
            selectItem(yearItem!!)
        }
        monthItem!!.setOnClickListener {
            selectItem(monthItem!!)
        }
        weekItem!!.setOnClickListener {
            selectItem(weekItem!!)
        }
        // At this point all tip texts are still null, so this sets the initial check state and
        // hides the tip view.
        refreshSelection()
        applyVipStyle()

        CJPurchase.loadAllSubscribeGoodsInfo(requireActivity(),lifecycleScope){
            for (productDetails in CJPurchase.subscribeProductDetailsList) {
                // A product with null offer details or empty offer or phase lists throws here. It
                // is logged and skipped, and leaves its item unpriced.
                try {
                    // A first pricing phase of 0 micros in the first offer counts as a free trial.
                    // For example, a 0 micros first phase followed by a paid phase gives true.
                    val freeTrial =
                        productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].priceAmountMicros == 0L
                    val priceStr = productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                    // This holds the formatted price of the first phase of the last offer, or null
                    // when there is only one offer. With two offers it reads index 1.
                    val freeTrialDuration =
                        if ((productDetails.subscriptionOfferDetails!!.size > 1)) {
                            productDetails.subscriptionOfferDetails!![productDetails.subscriptionOfferDetails!!.size - 1].pricingPhases.pricingPhaseList[0].formattedPrice
                        } else {
                            null
                        }
                    if ((productDetails.productId == CJPurchase.subscriptWeekSkuId)) {
                        if (freeTrial) {
                            // For a trial, the item shows the last offer's price as its main
                            // price, or "-" when there is only one offer.
                            weekItem!!.setPrices(freeTrialDuration ?: "-", null)
                        } else {
                            weekItem!!.setPrices(priceStr, freeTrialDuration)
                        }
                        // Badge periods are numbered 1 for week, 2 for month and 3 for year.
                        weekItem!!.setBadgeText(CJPurchase.getSubscriptTipTextByPeriod(1))
                        // A tip is only built when a second offer exists. Otherwise the tip text
                        // stays null and the tip view is hidden for this plan.
                        if ((freeTrialDuration != null)) {
                            weekTipText = if (freeTrial) {
                                getString(
                                    R.string.txt_buy_tip_week_noTrial,
                                    getString(R.string.store_vip_week).lowercase(Locale.ROOT),
                                    freeTrialDuration!!
                                )
                            } else {
                                getString(
                                    R.string.txt_buy_tip_week,
                                    getString(R.string.store_vip_week).lowercase(Locale.ROOT),
                                    priceStr,
                                    freeTrialDuration
                                )
                            }
                        }
                    } else if ((productDetails.productId == CJPurchase.subscriptMonthSkuId)) {
                        if (freeTrial) {
                            monthItem!!.setPrices(freeTrialDuration ?: "-", null)
                        } else {
                            monthItem!!.setPrices(priceStr, freeTrialDuration)
                        }
                        monthItem!!.setBadgeText(CJPurchase.getSubscriptTipTextByPeriod(2))
                        if ((freeTrialDuration != null)) {
                            monthTipText = if (freeTrial) {
                                // Month and year reuse the same week string resources. Only the
                                // lowercased plan name passed in as the first argument differs.
                                getString(
                                    R.string.txt_buy_tip_week_noTrial,
                                    getString(R.string.store_vip_month)
                                        .lowercase(Locale.ROOT), freeTrialDuration
                                )
                            } else {
                                getString(
                                    R.string.txt_buy_tip_week,
                                    getString(R.string.store_vip_month)
                                        .lowercase(Locale.ROOT), priceStr, freeTrialDuration
                                )
                            }
                        }
                    } else if ((productDetails.productId == CJPurchase.subscriptYearSkuId)) {
                        if (freeTrial) {
                            yearItem!!.setPrices(freeTrialDuration ?: "-", null)
                        } else {
                            yearItem!!.setPrices(priceStr, freeTrialDuration)
                        }
                        yearItem!!.setBadgeText(CJPurchase.getSubscriptTipTextByPeriod(3))
                        if ((freeTrialDuration != null)) {
                            yearTipText = if (freeTrial) {
                                getString(
                                    R.string.txt_buy_tip_week_noTrial,
                                    getString(R.string.store_vip_year).lowercase(Locale.ROOT),
                                    freeTrialDuration
                                )
                            } else {
                                getString(
                                    R.string.txt_buy_tip_week,
                                    getString(R.string.store_vip_year).lowercase(Locale.ROOT),
                                    priceStr,
                                    freeTrialDuration
                                )
                            }
                        }
                    }
                    productsLoaded = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Rerunning selection after loading resets any choice the user made meanwhile back to
            // the extraParams or week item. It also shows the now-built tip text.
            refreshSelection()
        }
        return rootView
    }

    //根据 extraParams 选中对应的付费项，没有匹配则选中周订阅项
    private fun refreshSelection(){
        // This runs both before and after products load. With no extraParams, week is chosen both
        // times.
        if(extraParams==null){
            selectItem(weekItem!!)
        }else{
            val map = HashMap<String, SubscriptItemCheckBoxView?>()
            map[CJPurchase.subscriptWeekSkuId] = weekItem
            map[CJPurchase.subscriptMonthSkuId] = monthItem
            map[CJPurchase.subscriptYearSkuId] = yearItem
            // An extraParams value that isn't one of the three SKU ids gives null here.
            var selectedView = map[extraParams]
            if(selectedView==null){
                selectedView = weekItem
            }
            selectItem(selectedView!!)
        }
    }

    /**
     * Called from the item click listeners and from refreshSelection. The tip comes from whatever
     * tip field is stored at the time of the call.
     */
    private fun selectItem(itemView: SubscriptItemCheckBoxView) {
        val tipText: String?
        if (itemView == yearItem) {
            tipText = yearTipText
        } else if (itemView == monthItem) {
            tipText = monthTipText
        } else if (itemView == weekItem) {
            tipText = weekTipText
        } else {
            tipText = null
        }

        // A plan without a built tip hides the tip view entirely rather than showing empty text.
        if (tipText != null) {
            tipTextView?.setVisibility(View.VISIBLE)
            tipTextView?.setText(tipText)
        } else {
            tipTextView?.setVisibility(View.GONE)
        }

        // Every item is unchecked except the passed one, so the buy handler's year-then-month
        // check sees at most one checked item.
        for (itemV in arrayOf(yearItem, monthItem, weekItem)) {
            itemV!!.setChecked(itemView == itemV)
        }
    }


    //更新为VIP状态
    private fun applyVipStyle() {
        // Nothing happens when there is no subscription type. There is also no path that restores
        // the non-subscribed styling.
        if(UserProxy.subscriptType!=null){

            buyButton!!.setBackgroundResource(R.drawable.svg_vip_recharge_btn_vip)
            closeButton!!.setBackgroundResource(R.drawable.svg_vip_close_vip)

            // Disabling the button blocks a second purchase. The productsLoaded check in its
            // listener is never reached while it is disabled.
            buyButton!!.isEnabled = false
            // Each item refreshes its own look. Its checked state is left as selectItem set it.
            for (itemV in arrayOf(yearItem, monthItem, weekItem)) {
                itemV!!.refreshState()
            }


            // One shared color is applied to every benefit label so they match the subscribed
            // styling.
            val mainColor = Color.parseColor("#E88C00")
            rootView!!.findViewById<TextView>(R.id.txtShopTitle).setTextColor(mainColor)
            rootView!!.findViewById<TextView>(R.id.txtNoAds).setTextColor(mainColor)
            rootView!!.findViewById<TextView>(R.id.txtNoStep).setTextColor(mainColor)
            rootView!!.findViewById<TextView>(R.id.txtAllLevel).setTextColor(mainColor)
            rootView!!.findViewById<TextView>(R.id.txtVipServer).setTextColor(mainColor)
            rootView!!.findViewById<TextView>(R.id.txtVipHelp).setTextColor(mainColor)
            rootView!!.findViewById<TextView>(R.id.txtMyVipGift).setTextColor(mainColor)

            // The benefit icons switch to the star drawable. txtMyVipGift has its color changed
            // but no matching image here.
            rootView!!.findViewById<ImageView>(R.id.imgNoAds).setImageResource(R.drawable.svg_vip_star)
            rootView!!.findViewById<ImageView>(R.id.imgNoStep).setImageResource(R.drawable.svg_vip_star)
            rootView!!.findViewById<ImageView>(R.id.imgAllLevel).setImageResource(R.drawable.svg_vip_star)
            rootView!!.findViewById<ImageView>(R.id.imgVipServer).setImageResource(R.drawable.svg_vip_star)
            rootView!!.findViewById<ImageView>(R.id.imgVipHelp).setImageResource(R.drawable.svg_vip_star)
        }
    }



}
