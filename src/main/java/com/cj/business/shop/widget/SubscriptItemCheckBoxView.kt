/*
 * A RelativeLayout for one selectable subscription option that, once inflated from XML, inflates
 * its own inner layout and shows a title, a price, an optional struck-through original price and
 * an optional badge. The child view fields stay null until onFinishInflate runs, and every setter
 * dereferences them with !!, so setters must only be called after inflation. setChecked stores the
 * flag and applies the normal look, while refreshState redraws that stored flag in a disabled
 * look.
 */
package com.cj.business.shop.widget

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cj.R

class SubscriptItemCheckBoxView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context,attributeSet){



    /**
     * All five view fields point into the inner layout inflated in onFinishInflate; rootView is
     * that inflated child, not this view.
     */
    private var rootView : ViewGroup? = null;
    private var checkIcon : ImageView? = null;
    private var titleView : TextView? = null;
    private var priceView : TextView? = null;
    private var originalPriceView : TextView? = null;
    private var tagView : TextView? = null;
    /**
     * Written only by setChecked and read by isChecked and refreshState, so refreshState shows
     * whatever setChecked last stored (unchecked by default).
     */
    private var selected = false;


    /**
     * Turns the view off and never turns it back on, because setChecked does not touch isEnabled.
     * A selected item keeps the green title but uses the disabled check icon, while an unselected
     * one gets a lighter grey title than in setChecked.
     */
    fun refreshState(){
        isEnabled = false
        if(selected) {
            titleView!!.setTextColor(Color.parseColor("#326D49"))
            rootView!!.setBackgroundResource(R.drawable.svg_subscription_activated)
            checkIcon!!.setImageResource(R.drawable.svg_subscription_check_activated_disabled)
        } else {
            titleView!!.setTextColor(Color.parseColor("#CCCCCC"))
            rootView!!.setBackgroundResource(R.drawable.svg_subscription_default)
            checkIcon!!.setImageResource(R.drawable.svg_subscription_check_default)
        }
    }

    fun isChecked() : Boolean{
        return selected;
    }

    /**
     * Updates the title colour, background and check icon to match the new flag; unlike
     * refreshState it leaves isEnabled unchanged.
     */
    fun setChecked(checked: Boolean){
        selected = checked;
        if(selected) {
            titleView!!.setTextColor(Color.parseColor("#326D49"))
            rootView!!.setBackgroundResource(R.drawable.svg_subscription_activated)
            checkIcon!!.setImageResource(R.drawable.svg_subscription_check_activated)
        } else {
            titleView!!.setTextColor(Color.parseColor("#333333"))
            rootView!!.setBackgroundResource(R.drawable.svg_subscription_default)
            checkIcon!!.setImageResource(R.drawable.svg_subscription_check_default)
        }
    }

    fun setPrices(price:String?,originalPrice:String?){
        // The price is padded with a space on each side, so "9.99" shows as " 9.99 ".
        priceView!!.text = " $price "
        // A null original price hides its view entirely, and any other value is wrapped in strike
        // tags so Html.fromHtml draws it crossed out.
        originalPriceView!!.visibility = if(originalPrice==null) View.GONE else View.VISIBLE;
        originalPriceView!!.text = if(originalPrice==null) "" else Html.fromHtml(" <strike>$originalPrice</strike> ")
    }

    fun setBadgeText(badgeText:String?){
        // A null badge hides the tag view; otherwise the text is padded with spaces like the
        // price.
        tagView!!.visibility = if(badgeText==null) View.GONE else View.VISIBLE
        tagView!!.text = if(badgeText==null) "" else " $badgeText "
    }

    fun setTitle(title:String?){
        titleView!!.text = title;
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated with no parent, so the root layout parameters from the XML are not applied;
        // addView below supplies full width and wrapped height instead.
        val tempV = LayoutInflater.from(context).inflate(R.layout.view_widget_subscript_item_checkbox, null, false) as ViewGroup
        rootView = tempV
        checkIcon = tempV.findViewById(R.id.widget_subscript_item_checkbox_hint_check_icon)
        titleView = tempV.findViewById(R.id.widget_subscript_item_checkbox_hint_title_view)
        priceView = tempV.findViewById(R.id.widget_subscript_item_checkbox_hint_price_view)
        originalPriceView = tempV.findViewById(R.id.widget_subscript_item_checkbox_hint_original_price_view)
        tagView = tempV.findViewById(R.id.widget_subscript_item_checkbox_hint_tag_view)
        addView(tempV, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

}
