/*
 * Shows the library feed in a two-column RecyclerView grid inside a SmartRefreshLayout that allows
 * load-more but not pull-to-refresh. onCreateView wires up the views, applies the saved list mode
 * and starts the first refresh. LibraryLoadCallback then writes results into the adapter and the
 * refresh layout through the companion accessors. EventBus handlers switch between list and grid
 * mode, pass saved or deleted images to the adapter, and re-check which items are fully visible.
 * Lifecycle and visibility callbacks start, stop and destroy the adapter's banner.
 */
package com.cj.business.library

import com.cj.R
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cj.business.main.MainActivity
import com.cj.common.AppSetting
import com.cj.common.dialog.SignInDialog
import com.cj.common.model.event.ImageThumbnailLoadFinishEvent
import com.cj.common.model.event.JigsawImageDeletedFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.LibraryListModeChangedEvent
import com.cj.common.model.event.MainTabChangedEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.FindCompletelyVisibleScrollListener
import com.cj.common.widget.LottieLoadingView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.DisplayUtils

class LibraryFragment : BaseFragment() {

    companion object {

        /**
         * The same refresh flag goes to the loader and to the callback, so the callback hands the
         * adapter the matching flag.
         */
        fun refreshLibrary(fragment: LibraryFragment) {
            LibraryDataManager.loadData(true, LibraryLoadCallback(fragment, true))
        }

        fun loadMoreLibrary(fragment: LibraryFragment, refreshLayout: RefreshLayout) {
            LibraryDataManager.loadData(false, LibraryLoadCallback(fragment, false))
        }

        /**
         * These accessors let LibraryLoadCallback reach the fragment's private views and adapter.
         */
        fun getAdapter(fragment: LibraryFragment) = fragment.adapter
        fun getLoadingView(fragment: LibraryFragment) = fragment.loadingView
        fun getRefreshLayout(fragment: LibraryFragment) = fragment.refreshLayout

    }

    private var adapter: LibraryAdapter? = null
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var rootView: ViewGroup
    private var loadingView: LottieLoadingView? = null
    private var scrollListener: FindCompletelyVisibleScrollListener? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registration happens before the mode handler is called directly below and is undone in
        // onDestroyView.
        EventBus.getDefault().register(this)
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_library, null, false) as ViewGroup

        recyclerView = rootView.findViewById(R.id.view_list)

        // The adapter must exist before the span lookup and the decoration run, because both read
        // it through getAdapter with a non-null assertion.
        adapter = LibraryAdapter()

        val libListMode = AppSetting.isLibListMode()
        // Calling the handler directly installs the first layout manager and item decoration for
        // the saved mode.
        onLibraryListModeChangedEvent(LibraryListModeChangedEvent(libListMode))

        scrollListener = FindCompletelyVisibleScrollListener(recyclerView, "library")

        recyclerView.addOnScrollListener(scrollListener!!)

        recyclerView.adapter = adapter

        refreshLayout = rootView.findViewById(R.id.view_refresh_layout)
        // Pull-to-refresh is off, so after the first load new data comes only from load-more at
        // the bottom.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
            loadMoreLibrary(
                this@LibraryFragment,
                refreshLayout!!
            )
        }

        loadingView = rootView.findViewById(R.id.view_loading_layout)

        // Retry runs a full refresh again, which reaches the network because a failed refresh
        // leaves the cache empty.
        loadingView?.setRetryClickListener { refreshLibrary(this) }

        rootView.findViewById<View>(R.id.view_scroll_top).setOnClickListener {
            recyclerView.scrollToPosition(0)
        }

        val checkInTextView = rootView.findViewById<View>(R.id.view_checkin)
        // The check-in view is made visible and clickable only when SignInDialog reports a sign-in
        // date; otherwise it keeps the state set in the layout.
        if (SignInDialog.isInSignDateDialog()) {
            checkInTextView.visibility = View.VISIBLE
            checkInTextView.setOnClickListener {
                SignInDialog.showDialog(requireActivity())
            }
        }

        // On large screens the loading view moves up by the top navigation bar height, and the
        // bottom divider's height is divided by 1.6 and truncated. For example, 80 px becomes 50.
        if (DisplayUtils.isLargeScreen(requireContext())) {

            loadingView!!.apply {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin -= requireContext().resources.getDimension(R.dimen.top_navigation_bar_height).toInt()
                layoutParams = params
            }

            rootView.findViewById<View>(R.id.view_bottom_div).apply {

                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.height = (params.height / 1.6f).toInt()
                layoutParams = params
            }
        }
        // If data is already cached, the callback runs here, before the view is returned.
        LibraryDataManager.loadData(true, LibraryLoadCallback(this, true))

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // The visible-item check runs only when MainActivity reports tab 0. Resetting first makes
        // the listener report the currently visible items again.
        if (MainActivity.getCurrentTab() == 0) {
            scrollListener?.resetShowState()
            scrollListener?.triggerFindCompletelyVisibleView()
        }
    }

    override fun onVisible() {
        adapter?.startBanner()
    }

    override fun onInvisible() {
        adapter?.stopBanner()
    }

    override fun onStop() {
        super.onStop()

        adapter?.stopBanner()
    }

    override fun onStart() {
        super.onStart()

        if (MainActivity.getCurrentTab() == 0) {
            adapter?.startBanner()
        }
    }

    /**
     * The banner is destroyed in onDestroy, while EventBus is unregistered earlier, in
     * onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.destroyBanner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabChangedEvent(event: MainTabChangedEvent) {
        // Switching to tab 0 re-checks the visible items; any other tab resets the shown state so
        // they are reported again on return.
        if (event.tab == 0) {
            scrollListener?.triggerFindCompletelyVisibleView()
        } else {
            scrollListener?.resetShowState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryListModeChangedEvent(event: LibraryListModeChangedEvent) {

        // Each mode change builds a new two-span manager. Type 9001 takes one span in grid mode,
        // two per row, and the full width in list mode; every other type always spans both
        // columns.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view type 9001 holds a CJImage item
                return when (getAdapter(this@LibraryFragment)!!.getItemViewType(position)) {

                    9001 -> {
                        if (event.isList) return layoutManager.spanCount else return 1
                    }

                    else -> layoutManager.spanCount
                }
            }
        }

        val bottomSpacing = resources.getDimension(R.dimen.library_list_item_bottom_margin).toInt()
        val sideSpacing = resources.getDimension(R.dimen.library_list_item_side_margin).toInt()

        // The previous decoration is removed first so that offsets do not pile up across mode
        // changes.
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }

        itemDecoration = object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val itemViewType = getAdapter(this@LibraryFragment)!!.getItemViewType(
                    position
                )

                // Every item gets the bottom spacing; list mode overrides it for types 9001 and
                // 9003.
                outRect.bottom = bottomSpacing

                when (itemViewType) {
                    9001 -> {
                        val item = getAdapter(this@LibraryFragment)!!.getItem(position) as CJImage
                        if (!event.isList) {
                            // In grid mode only the outer edge gets spacing, by indexInGroup
                            // parity. With a side spacing of 10, index 0 gets left 10 and index 1
                            // gets right 10.
                            if (item.indexInGroup % 2 == 0) {
                                outRect.left = sideSpacing
                            } else {
                                outRect.right = sideSpacing
                            }
                        } else {
                            // In list mode both sides and the bottom use 1.4 times the side
                            // spacing, truncated. For example, 10 becomes 14.
                            outRect.left = (sideSpacing * 1.4f).toInt()
                            outRect.right = (sideSpacing * 1.4f).toInt()
                            outRect.bottom = (sideSpacing * 1.4f).toInt()
                        }
                    }

                    // Type 9003 gets the side spacing on both edges in grid mode, and 1.6 times it
                    // in list mode. Other types get only the bottom spacing.
                    9003 -> {
                        if (!event.isList) {
                            outRect.left = sideSpacing
                            outRect.right = sideSpacing
                        } else {
                            outRect.left = (sideSpacing * 1.6f).toInt()
                            outRect.right = (sideSpacing * 1.6f).toInt()
                            outRect.bottom = (sideSpacing * 1.4f).toInt()
                        }
                    }
                }
            }
        }
        recyclerView.addItemDecoration(itemDecoration!!)

        recyclerView.layoutManager = layoutManager
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageSaveFinishEvent(event: JigsawImageSaveFinishEvent?) {

        // The event may be null, and then null is passed on to updateImage.
        adapter?.updateImage(event?.image)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageDeletedFinishEvent(event: JigsawImageDeletedFinishEvent) {
        adapter?.updateImage(event.image)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageThumbnailLoadFinishEvent(event: ImageThumbnailLoadFinishEvent) {
        if (MainActivity.getCurrentTab() == 0) {
            // The visible-item check runs only when the list is idle, so thumbnails that finish
            // loading during a scroll do not trigger it.
            if (scrollListener?.isIdle == true) {
                scrollListener?.triggerFindCompletelyVisibleView()
            }
        }
    }
}
