/*
 * Builds the profile screen: a pager of MePagerAdapter pages tied to a tab strip with custom tab
 * views, a settings button, and a header background that shrinks on large screens. Page changes
 * are written into a companion-object field, so the last selected page is shared by every instance
 * and outlives this fragment's views. The custom tab views are set in a loop after
 * setupWithViewPager, because that call creates the tabs the loop fills.
 */
package com.cj.business.me

import com.cj.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cj.common.ActivityNavigation
import com.cj.common.ui.BaseFragment
import com.google.android.material.tabs.TabLayout
import app.util.DisplayUtils

class MeFragment : BaseFragment() {

    private var rootView: ViewGroup? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_me, null, false) as ViewGroup
        viewPager = rootView!!.findViewById(R.id.view_pager)
        // A limit of 2 keeps up to two pages on either side of the current one attached when
        // switching.
        viewPager?.offscreenPageLimit = 2
        viewPager?.adapter = MePagerAdapter(childFragmentManager)
        tabLayout = rootView!!.findViewById(R.id.tab_layout)
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setCurrentPage(position)
            }
        })
        tabLayout?.addOnTabSelectedListener(TabVisibilityListener())

        //配置 Tab items
        val customViewTextResArray = intArrayOf(
            R.string.me_my_reconstruction, R.string.me_my_creation, R.string.all_Works
        )
        val adapter = viewPager!!.adapter!!
        val pageCount = adapter.count
        // Each position indexes customViewTextResArray, which holds three labels, so the adapter
        // must report at most three pages. Only tab 0 starts with its selected layout visible,
        // which matches the pager's initial page.
        for (position in 0 until pageCount) {
            val tab = tabLayout?.getTabAt(position)
            val customView = LayoutInflater.from(context).inflate(R.layout.layout_menu_tab, null, false)
            val norRoot = customView.findViewById<ViewGroup>(R.id.tab_normal_item_root)
            val seleRoot = customView.findViewById<ViewGroup>(R.id.tab_selected_item_root)
            val norText = customView.findViewById<TextView>(R.id.tab_normal_item_text)
            val seleText = customView.findViewById<TextView>(R.id.tab_selected_item_text)
            norRoot.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            seleRoot.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            norText.text = getString(customViewTextResArray[position])
            seleText.text = getString(customViewTextResArray[position])
            tab!!.customView = customView
        }
        val ibSettings = rootView!!.findViewById<View>(R.id.ib_settings)
        ibSettings.setOnClickListener { v: View? ->
            ActivityNavigation.startSettingsActivity(
                activity!!
            )
        }

        // Shorter background on large screens
        if (DisplayUtils.isLargeScreen(requireContext())) {
            val ivBg = rootView!!.findViewById<View>(R.id.iv_bg)
            val layoutParams = ivBg.layoutParams as ViewGroup.MarginLayoutParams
            // Divides the height set in the layout by 1.6, so 320 px becomes 200.
            layoutParams.height = (layoutParams.height / 1.6f).toInt()
            ivBg.layoutParams = layoutParams
        }

        return rootView
    }

    companion object {
        //==========记录当前 MeFragment 选中的页====================================
        private var currentPage = 0

        fun setCurrentPage(index: Int) {
            currentPage = index
        }

        fun getCurrentPage(): Int {
            return currentPage
        }
        //=============================================
    }
}
