/*
 * Shows the user's stories in a vertical list whose refresh and load-more gestures are switched
 * off. onCreateView starts a StoryRepository load, then StoryListCallback creates a fresh
 * MeStoryAdapter and sets it on the list; a StoryUnlockEvent repeats that load. Image save and
 * delete events, received between onCreate and onDestroy, recount finish counts on the current
 * adapter 300 ms later.
 */
package com.cj.business.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.MainThreadUtils
import com.cj.R
import com.cj.common.model.event.JigsawImageDeletedFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.StoryUnlockEvent
import com.cj.common.ui.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeStoryFragment : BaseFragment() {
    private var rootView: ViewGroup? = null
    /**
     * Internal so StoryListCallback can set the adapter on it; null until onCreateView runs.
     */
    internal var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Null until the first story load completes, and replaced by every reload.
     */
    internal var adapter: MeStoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this@MeStoryFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_story, null, false) as ViewGroup
        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL, false
            )
        )
        refreshLayout = rootView!!.findViewById(R.id.refreshLayout)
        // With both gestures off, the layout never starts a refresh or load-more by itself.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setEnableLoadMore(false)
        StoryRepository.loadStories(StoryListCallback(this))
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageSaveFinishEvent(event: JigsawImageSaveFinishEvent) {
        // Captured before posting, so the delayed task works on the adapter current at event time
        // even if a reload replaces it.
        val storyAdapter = adapter
        // Events before the first load completes are dropped; the adapter created later counts on
        // its own after construction.
        if (storyAdapter != null) {
            val image = event.image
            MainThreadUtils.postDelayed(
                Runnable {
                    MeStoryAdapter.updateFinishCounts(storyAdapter, image)
                },
                300
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageDeletedFinishEvent(event: JigsawImageDeletedFinishEvent) {
        val storyAdapter = adapter
        if (storyAdapter != null) {
            val image = event.image
            MainThreadUtils.postDelayed(
                Runnable {
                    MeStoryAdapter.updateFinishCounts(storyAdapter, image)
                },
                300
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoryUnlockEvent(event: StoryUnlockEvent) {
        // Reloads the list and replaces the adapter, which recounts its stories 300 ms after being
        // created.
        StoryRepository.loadStories(StoryListCallback(this))
    }
}
