/*
 * Base FragmentStateAdapter with fixed overrides: it reports zero items and never contains an id,
 * and getItemId returns 0 for positive positions but throws a NullPointerException otherwise.
 */
package com.fenlazo.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class BaseDiffPager2Adapter<T, L> protected constructor(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {
    final override fun getItemCount(): Int {
        return 0
    }

    final override fun getItemId(position: Int): Long {
        return if (position > 0) {
            0
        } else null!!
    }

    final override fun containsItem(itemId: Long): Boolean {
        return false
    }
}
