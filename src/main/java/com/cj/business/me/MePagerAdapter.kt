/*
 * Supplies the three pages of the me pager: positions 0 and 1 are MeItemFragments with type 1 and
 * 2, any other position a MeStoryFragment, each titled with a string read through App's instance.
 * FragmentStatePagerAdapter calls getItem to create a page, so every call builds a new fragment
 * with its own arguments Bundle.
 */
package com.cj.business.me

import com.cj.R
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cj.App

/**
 * fm must not be null, or the !! throws.
 */
class MePagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                val fragment = MeItemFragment()
                val args = Bundle()
                // The key has to match MeItemFragment's private PARAMS_TYPE constant, so the
                // literal is repeated here.
                args.putInt("PARAMS_TYPE", 1)
                fragment.setArguments(args)
                return fragment
            }
            1 -> {
                val fragment = MeItemFragment()
                val args = Bundle()
                args.putInt("PARAMS_TYPE", 2)
                fragment.setArguments(args)
                return fragment
            }
            else -> {
                val fragment = MeStoryFragment()
                val args = Bundle()
                fragment.setArguments(args)
                return fragment
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Stays null, and so becomes the title, when App.getInstance() returns null.
        var resource: String? = null
        when (position) {
            0 -> {
                val context = App.getInstance()
                if (context != null) {
                    resource = context.getString(R.string.me_my_reconstruction)
                }
            }
            1 -> {
                val context = App.getInstance()
                if (context != null) {
                    resource = context.getString(R.string.me_my_creation)
                }
            }
            else -> {
                val context = App.getInstance()
                if (context != null) {
                    resource = context.getString(R.string.me_my_story)
                }
            }
        }
        return resource
    }

    /**
     * Must agree with getItem and getPageTitle, where position 2 falls into the else branch.
     */
    override fun getCount(): Int {
        return 3
    }
}
