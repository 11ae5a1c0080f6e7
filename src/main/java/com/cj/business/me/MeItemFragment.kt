/*
 * Shows one list of jigsaw images from ImageCache in a grid, chosen by the type argument: 1 for
 * unfinished images, any other value for finished ones. onCreateView builds the grid and starts an
 * ImageCache load whose ItemLoadCallback fills the adapter; EventBus save and delete events then
 * update ImageCache and refill the same adapter. A FindCompletelyVisibleScrollListener watches the
 * grid and is reset or triggered on resume, visibility, tab change and thumbnail loads, but only
 * for type 1 while MainActivity's tab is 3 and MeFragment's page is 0. The fragment stays
 * registered with EventBus from onCreate to onDestroy.
 */
package com.cj.business.me

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cj.R
import com.cj.business.main.MainActivity
import com.cj.common.model.event.ImageThumbnailLoadFinishEvent
import com.cj.common.model.event.JigsawImageDeletedFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.MainTabChangedEvent
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.FindCompletelyVisibleScrollListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeItemFragment : BaseFragment() {
    private var rootView: ViewGroup? = null
    private var recyclerView: RecyclerView? = null
    internal var adapter: MeItemAdapter? = null
    private var scrollListener: FindCompletelyVisibleScrollListener? =
        null
    /**
     * Selects the list: 1 shows ImageCache's unfinished images, anything else its finished ones;
     * ItemLoadCallback and the event handlers read it.
     */
    internal var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be present or the !! throws; MePagerAdapter sets 1 or 2 under this same
        // key.
        type = arguments?.getInt(PARAMS_TYPE, 1)!!
        // Registration happens before onCreateView, so an event can arrive while adapter and
        // scrollListener are still null, which is why the handlers use safe calls.
        EventBus.getDefault().register(this@MeItemFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_item, null, false) as ViewGroup
        adapter = MeItemAdapter()
        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recycler_view)
        val context = getContext()
        // Masks out the screen size class; 3 is the large class, so large and bigger screens get
        // three columns and smaller ones two.
        val screenSizeLevel = requireContext().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val spanCount = if (screenSizeLevel >= 3 /* large */) 3 else 2
        val layoutManager = GridLayoutManager(context, spanCount)
        scrollListener =
            FindCompletelyVisibleScrollListener(recyclerView!!, "mine")
        recyclerView?.addOnScrollListener(scrollListener!!)
        // Items of view type 9000 take one cell; any other type spans the whole row, so with 3
        // columns a non-9000 item uses all 3.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return if (adapter!!.getItemViewType(i) == 9000) 1 else layoutManager.getSpanCount()
            }
        })
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        // The callback only sets items when the load succeeds; a failed load leaves the adapter as
        // it was created.
        ImageCache.loadImages(ItemLoadCallback(this), false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageSaveFinishEvent(event: JigsawImageSaveFinishEvent) {
        val image = event.image
        // Passes this fragment's type so ImageCache updates the image's state before the list for
        // that type is reread.
        ImageCache.updateImageState(type, image)
        val listItems = if (type == 1) ImageCache.getUnfinishedImages() else ImageCache.getFinishedImages()
        adapter?.setItems(listItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageDeletedFinishEvent(event: JigsawImageDeletedFinishEvent) {
        val image = event.image
        ImageCache.removeImage(image)
        // Rereads the whole list for this type instead of removing a single row.
        val listItems = if (type == 1) ImageCache.getUnfinishedImages() else ImageCache.getFinishedImages()
        adapter?.setItems(listItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageThumbnailLoadFinishEvent(event: ImageThumbnailLoadFinishEvent) {
        if (MainActivity.getCurrentTab() == 3) {
            if (type == 1) {
                if (MeFragment.getCurrentPage() == 0) {
                    // Triggers only once scrolling has settled; a null listener also skips the
                    // call.
                    if (scrollListener?.isIdle == true) {
                        scrollListener?.triggerFindCompletelyVisibleView()
                    }
                }
            }
        }
    }

    override fun onVisible() {
        if (MainActivity.getCurrentTab() == 3) {
            if (type == 1) {
                if (MeFragment.getCurrentPage() == 0) {
                    // Resets the listener's show state before finding visible views again, whereas
                    // the thumbnail handler only triggers.
                    scrollListener?.resetShowState()
                    scrollListener?.triggerFindCompletelyVisibleView()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabChangedEvent(event: MainTabChangedEvent) {
        // Checks the tab carried by the event, where the other handlers ask MainActivity for its
        // current tab.
        if (event.tab == 3) {
            if (type == 1) {
                if (MeFragment.getCurrentPage() == 0) {
                    scrollListener?.resetShowState()
                    scrollListener?.triggerFindCompletelyVisibleView()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Same three conditions as onVisible and onMainTabChangedEvent, so coming back to this
        // screen rescans the visible items.
        if (MainActivity.getCurrentTab() == 3) {
            if (type == 1) {
                if (MeFragment.getCurrentPage() == 0) {
                    scrollListener?.resetShowState()
                    scrollListener?.triggerFindCompletelyVisibleView()
                }
            }
        }
    }

    companion object {
        private const val PARAMS_TYPE = "PARAMS_TYPE"
    }
}
