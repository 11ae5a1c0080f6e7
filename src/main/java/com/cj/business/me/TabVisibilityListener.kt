package com.cj.business.me

import android.view.View
import android.view.ViewGroup
import com.cj.R
import com.google.android.material.tabs.TabLayout

/**
 * Swaps each tab's two background layers. Every tab view must contain both bg_layout and
 * bg_layout_selected as ViewGroups, or the cast throws.
 */
class TabVisibilityListener internal constructor() : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        (tab.view.findViewById<View?>(R.id.bg_layout) as ViewGroup).visibility = View.INVISIBLE
        (tab.view.findViewById<View?>(R.id.bg_layout_selected) as ViewGroup).visibility = View.VISIBLE
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.view.findViewById<View?>(R.id.bg_layout) as ViewGroup).visibility = View.VISIBLE
        (tab.view.findViewById<View?>(R.id.bg_layout_selected) as ViewGroup).visibility = View.INVISIBLE
    }

    /**
     * Nothing changes on reselection, because the selected layer is already showing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
