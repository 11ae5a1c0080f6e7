package com.cj.business.me

import android.view.View
import android.view.ViewGroup
import com.cj.R
import com.google.android.material.tabs.TabLayout

/**
 * Swaps each tab's two layers. Every tab view must contain both tab_normal_item_root and
 * tab_selected_item_root (MeFragment's layout_menu_tab) as ViewGroups, or the cast throws.
 */
class TabVisibilityListener internal constructor() : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        (tab.view.findViewById<View?>(R.id.tab_normal_item_root) as ViewGroup).visibility = View.INVISIBLE
        (tab.view.findViewById<View?>(R.id.tab_selected_item_root) as ViewGroup).visibility = View.VISIBLE
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.view.findViewById<View?>(R.id.tab_normal_item_root) as ViewGroup).visibility = View.VISIBLE
        (tab.view.findViewById<View?>(R.id.tab_selected_item_root) as ViewGroup).visibility = View.INVISIBLE
    }

    /**
     * Nothing changes on reselection, because the selected layer is already showing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
