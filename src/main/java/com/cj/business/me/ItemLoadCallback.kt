/*
 * Refreshes a MeItemFragment's adapter after a successful ImageCache load: type 1 gets unfinished
 * images, any other type finished ones.
 */
package com.cj.business.me

class ItemLoadCallback internal constructor(private val fragment: MeItemFragment) : ImageCache.ImageLoadCallback {
    override fun onLoadComplete(succeeds: Boolean) {
        if (succeeds) {
            val listItems = if (fragment.type == 1) ImageCache.getUnfinishedImages() else ImageCache.getFinishedImages()
            fragment.adapter?.setItems(listItems)
        }
    }
}
