package com.cj.business.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.cj.R
import com.cj.common.ui.BaseFragment

/**
 * Tab 1: the daily calendar, one DailyMonthFragment page per month, opened on the current month
 * (the last page).
 */
class DailyFragment : BaseFragment() {

    private var viewPager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_daily, container, false)
        viewPager = rootView.findViewById(R.id.view_pager)
        // childFragmentManager ties the month pages to this fragment's lifetime.
        val adapter = DailyPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        // Pages run oldest first, so the last page is the current month.
        viewPager!!.currentItem = adapter.count - 1
        return rootView
    }
}
