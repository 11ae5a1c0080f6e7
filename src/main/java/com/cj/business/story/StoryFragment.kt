/*
 * Loads the story list from the API into a vertical RecyclerView and shows a loading view that
 * turns into a retry layout when the request fails. The view, the adapter and the first request
 * are all created in onCreateView. The fragment listens on EventBus from onCreate until onDestroy,
 * so image save and delete events can arrive before any adapter exists. Those events are skipped
 * while the adapter is still null. Otherwise each event schedules an adapter update for the
 * affected image 300 ms later.
 */
package com.cj.business.story

import com.cj.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.util.DisplayUtils
import app.util.MainThreadUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cj.common.http.BaseResponse
import com.cj.common.http.CJApiFactory
import com.cj.common.model.event.JigsawImageDeletedFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.response.StoryListResponse
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.LottieLoadingView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class StoryFragment : BaseFragment() {
    private var rootView: ViewGroup? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingView: LottieLoadingView? = null
    private var adapter: StoryAdapter? = null
    private var storiesRequest: Disposable? = null

    /**
     * The request runs on the IO scheduler and its result is handled on the main thread. The
     * Disposable is kept so that onDestroy can cancel it, and each retry overwrites it with the
     * newest request.
     */
    private fun loadStories() {
        storiesRequest = CJApiFactory.getApi().getStoryList()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ listBaseResponse: BaseResponse<StoryListResponse?> ->
                loadingView?.visibility = View.GONE
                adapter!!.updateStories(listBaseResponse.data!!.storyList)
                // This runs after updateStories, so it acts on the list that was just set. The
                // event handlers below call the same method with a specific image instead of null.
                adapter!!.updateStory(null)
            }, { throwable: Throwable ->
                loadingView?.showRetryLayout()
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here rather than in onCreateView, so the handlers below must check
        // adapter for null before using it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so the root's layout_ attributes from
        // fragment_story are not resolved against the container at this point.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_story, null, false) as ViewGroup
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = StoryAdapter()
        recyclerView?.adapter = adapter
        refreshLayout = rootView!!.findViewById(R.id.refreshLayout)
        // Both gestures are turned off, so the list only changes through loadStories, called here
        // and from the retry button.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setEnableLoadMore(false)
        loadingView = rootView!!.findViewById(R.id.loading_view)
        loadingView?.setRetryClickListener(View.OnClickListener { loadStories() })

        val context = requireContext()
        // On large screens the loading view moves up by size_14dp and the background view is made
        // shorter.
        if (DisplayUtils.isLargeScreen(context)) {
            val layoutParams = loadingView!!.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = layoutParams.topMargin - requireContext().resources.getDimension(R.dimen.size_14dp)
                .toInt()
            loadingView!!.layoutParams = layoutParams

            val backgroundView = rootView!!.findViewById<View>(R.id.background_view)
            val bgLayoutParams = backgroundView.layoutParams as ViewGroup.MarginLayoutParams
            // The height is divided by 1.6, so a background 320 px tall becomes 200 px.
            bgLayoutParams.height = (bgLayoutParams.height / 1.6f).toInt()
            backgroundView.layoutParams = bgLayoutParams
        }

        // A new request starts every time the view is created.
        loadStories()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Disposing stops a pending response from reaching the adapter and views after the
        // fragment is destroyed.
        storiesRequest?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageSaveFinishEvent(imageSaveFinishEvent: JigsawImageSaveFinishEvent) {
        // The adapter is copied to a local value, so the delayed lambda uses the adapter that
        // existed when the event arrived.
        val currentAdapter = adapter
        if (currentAdapter != null) {
            val image = imageSaveFinishEvent.image
            MainThreadUtils.postDelayed({ currentAdapter.updateStory(image) }, 300)
        }
    }

    /**
     * This handles deletions the same way as saves: the update for the deleted image is delayed by
     * 300 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageDeletedFinishEvent(imageDeletedFinishedEvent: JigsawImageDeletedFinishEvent) {
        val currentAdapter = adapter
        if (currentAdapter != null) {
            val image = imageDeletedFinishedEvent.image
            MainThreadUtils.postDelayed({ currentAdapter.updateStory(image) }, 300)
        }
    }
}
