/*
 * Supplies the daily pager with one DailyMonthFragment per entry of DailyViewModel.getMonthList().
 * Each page receives its month-start value under "params_extra", the key the fragment reads in
 * onCreate.
 */
package com.cj.business.daily

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import viewmodel.DailyViewModel

class DailyPagerAdapter(fragmentManager: FragmentManager?) :
    FragmentStatePagerAdapter(fragmentManager!!) {
    override fun getCount(): Int {
        return DailyViewModel.getMonthList().size
    }

    override fun getItem(position: Int): Fragment {
        // The count and each item read the month list fresh on every call.
        val monthStart = DailyViewModel.getMonthList()[position]
        val fragment = DailyMonthFragment()
        val bundle = Bundle()
        bundle.putLong("params_extra", monthStart)
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Pages have no titles.
        return ""
    }
}
