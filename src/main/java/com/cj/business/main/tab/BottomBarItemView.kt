/*
 * Renders one bottom-bar tab from an inflated layout that holds an icon, a label, a badge and an
 * inner click area. It swaps the icon and the label typeface between an active look and an
 * inactive look. setIconsAndLabel must run before setActive, because setActive only reads the
 * stored icon resources, and these stay 0 until that call. Click listeners are attached to the
 * inner area but receive this view, so callers can compare the clicked view's id.
 */
package com.cj.business.main.tab

import com.cj.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

class BottomBarItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var iconView: ImageView? = null
    private var labelView: TextView? = null
    private var badgeView: View? = null
    private var clickArea: View? = null

    private var selectedIconRes: Int = 0
    private var normalIconRes: Int = 0

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_bottom_bar_item, this)
        badgeView = v.findViewById(R.id.tab_bubble)
        iconView = v.findViewById(R.id.tab_icon)
        labelView = v.findViewById(R.id.tab_label)
        clickArea = v.findViewById(R.id.tab_click_area)
    }

    /**
     * Activating a tab also hides its badge. Deactivating leaves the badge as it was, so a badge
     * shown by showBadge stays until the tab is next made active.
     */
    fun setActive(active: Boolean) {
        if (active) {
            badgeView!!.visibility = View.GONE
        }

        if (iconView == null) {
            return
        }

        // Fonts that fail to load leave the label with the default typeface
        if (active) {
            iconView!!.setImageResource(selectedIconRes)
            labelView!!.typeface = try {
                ResourcesCompat.getFont(context!!, R.font.semibold)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            iconView!!.setImageResource(normalIconRes)
            labelView!!.typeface = try {
                ResourcesCompat.getFont(context!!, R.font.regular)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun setIconsAndLabel(selected: Int, normal: Int, label: Int) {
        labelView!!.setText(label)
        selectedIconRes = selected
        normalIconRes = normal
    }

    fun showBadge() {
        badgeView!!.visibility = View.VISIBLE
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks on the inner area are reported as clicks on this item view
        clickArea!!.setOnClickListener { l?.onClick(this) }
    }
}
