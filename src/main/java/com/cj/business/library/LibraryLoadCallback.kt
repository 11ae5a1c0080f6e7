/*
 * Applies LoadDataManager results to the fragment's loading view, adapter and load-more footer,
 * passing the refresh flag on to updateItems. A failed refresh shows the retry layout. A failed
 * load-more hides the loading view, ends the footer and turns load-more back on so the user can
 * try again.
 */
package com.cj.business.library

import android.view.View

class LibraryLoadCallback(private val fragment: LibraryFragment, private val refresh: Boolean) : LibraryDataManager.LoadCallback {

    override fun onDataLoaded(list: ArrayList<Any?>, success: Boolean, hasMore: Boolean) {
        if (success) {
            LibraryFragment.getLoadingView(fragment)?.visibility = View.GONE
            LibraryFragment.getAdapter(fragment)?.updateItems(refresh, list)
            LibraryFragment.getRefreshLayout(fragment).finishLoadMore()
            LibraryFragment.getRefreshLayout(fragment).setEnableLoadMore(hasMore)
        } else {
            if (refresh) {
                LibraryFragment.getLoadingView(fragment)?.showRetryLayout()
            } else {
                LibraryFragment.getLoadingView(fragment)?.visibility = View.GONE
                LibraryFragment.getRefreshLayout(fragment).finishLoadMore()
                LibraryFragment.getRefreshLayout(fragment).setEnableLoadMore(true)
            }
        }
    }
}
