package com.cj.business.daily

import com.cj.business.me.ImageCache

internal class LoadCompleteListener(private val fragment: DailyMonthFragment) : ImageCache.ImageLoadCallback {
    override fun onLoadComplete(success: Boolean) {
        // The success flag is ignored. The counter is refreshed without animation.
        fragment.updateDayCounter(false)
    }
}
