package com.cj.business.daily

import com.cj.business.me.ImageCache

internal class LoadCompleteListener(private val fragment: DailyMonthFragment) : ImageCache.ImageLoadCallback {
    override fun onLoadComplete(success: Boolean) {
        // The success flag is ignored. The counter is refreshed without animation, and the grid
        // rebinds, since its cells were bound before the finished images were known.
        fragment.adapter?.notifyDataSetChanged()
        fragment.updateDayCounter(false)
    }
}
