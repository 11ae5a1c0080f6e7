/*
 * Supplies the main pager's four pages, creating a new fragment for a position whenever the pager
 * asks for one.
 */
package com.cj.business.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.cj.business.daily.DailyFragment
import com.cj.business.library.LibraryFragment
import com.cj.business.me.MeFragment
import com.cj.business.story.StoryFragment
import com.cj.common.ui.BaseFragment

class MainPagerAdapter(fm: FragmentManager?):
    FragmentStatePagerAdapter(fm!!) {
    override fun getCount(): Int {
        return 4
    }

    override fun getItem(position: Int): Fragment {
        val fragment: BaseFragment = when (position) {
            0 -> LibraryFragment()
            1 -> DailyFragment()
            2 -> StoryFragment()
            else -> MeFragment()
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Every page title is empty.
        return ""
    }
}
