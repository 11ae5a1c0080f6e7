/*
 * Shows one story's images as cards in a ViewPager2. onCreate parses the story from the arguments,
 * and onCreateView builds the title bar and calls loadData. The request's callback then sets up
 * the pager and adapter. Impressions reach sendImpression from the pager's page callback, the
 * adapter's thumbnail listener and onResume. Saved-image events from EventBus update the adapter
 * and may jump to the next unfinished image.
 */
package com.cj.business.story.details

import com.cj.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cj.common.analyze.Analyze
import com.cj.common.http.CJApiFactory
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.LottieLoadingView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.JsonHelper

//故事详情
class StoryDetailsFragment : BaseFragment() {

    private var story: CJStory? = null
    private var detailsRequest: Disposable? = null
    private var loadingView: LottieLoadingView? = null
    private var viewPager: ViewPager2? = null
    private var pagerAdapter: StoryDetailsPagerAdapter? = null
    private var mRootView: ViewGroup? = null
    /**
     * Source label from the "params_from_position" argument, passed to the adapter and to
     * impression events; null when the argument is absent.
     */
    private var fromPosition: String? = null

    //接口加载故事中图片列表
    private fun loadData() {
        val id = story!!.id!!
        val callback = object : StoryDetailsCache.LoadCallback {
            override fun onLoadComplete(result: CJStory?) {
                if (result != null) {
                    // Replaces the argument-parsed story with the server copy, so the later
                    // lookups in onJigsawImageSaveFinishEvent read the loaded image list.
                    story = result
                    (loadingView)?.visibility = View.GONE
                    viewPager = mRootView!!.findViewById(R.id.viewPager)
                    // sendImpression reports only when the position is the visible page and its
                    // thumbnail has loaded, so page selection and thumbnail load both call it and
                    // the event goes out once both conditions hold.
                    viewPager!!.registerOnPageChangeCallback(object :
                        ViewPager2.OnPageChangeCallback() {

                        override fun onPageSelected(position: Int) {
                            sendImpression(position)
                        }
                    })
                    pagerAdapter = StoryDetailsPagerAdapter(
                        fromPosition!!,
                        result.images!!, PagerPageListener(this@StoryDetailsFragment)
                    )
                    viewPager!!.adapter = pagerAdapter

                } else {
                    if (loadingView != null) {
                        loadingView!!.showRetryLayout()
                    }
                }
            }
        }
        // Fetches on the io scheduler and delivers on the main thread, so the callback may touch
        // views. The Disposable is kept for onDestroy to cancel. A retry tap calls loadData again
        // and overwrites this field.
        detailsRequest = CJApiFactory.getApi().getStoryDetails(id)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(StoryDetailsLoadConsumer(callback), StoryDetailsErrorConsumer(callback))
    }

    internal fun sendImpression(position: Int) {
        try {
            // Ignores any position that is not the visible page, e.g. a thumbnail finishing for a
            // neighbouring card. Before loading finishes, viewPager and pagerAdapter are null, and
            // the resulting exception is caught and printed, so no impression is sent.
            if (position != viewPager!!.currentItem) return
            val image = pagerAdapter!!.images[position]
            if (image.loadedThumbnail) {
                Analyze.sendImpressionEvent(
                    CJImage(
                        id = image.id,
                        module = image.module
                    ), this.fromPosition!!
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the subscriber lives exactly as long
        // as the fragment instance.
        EventBus.getDefault().register(this)

        val args = arguments
        if (args != null) {
            val storyStr = args.getString("params_extra")
            story = JsonHelper.fromJson(storyStr!!, CJStory::class.java)
            fromPosition = args.getString("params_from_position", null)

            // A story string that parses to null closes the hosting activity.
            if (null == story) {
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and kept in mRootView so the load callback can later find the
        // pager.
        mRootView = LayoutInflater.from(context).inflate(R.layout.fragment_tik_tok, null, false) as ViewGroup
        val titleLy = mRootView!!.findViewById<View>(R.id.titleLL)
        resetTitleMarginTop(titleLy)

        val titleView = mRootView!!.findViewById<TextView>(R.id.title)
        titleView.text = story!!.name
        val backHeader = mRootView!!.findViewById<View>(R.id.ib_back)
        backHeader.setOnClickListener { activity!!.onBackPressed() }

        loadingView = mRootView!!.findViewById(R.id.viewLoadingView)
        // A retry runs the whole request again through loadData.
        loadingView?.setRetryClickListener { loadData() }

        loadData()
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Disposing the pending request keeps the load callback from running after the fragment is
        // destroyed.
        detailsRequest?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageSaveFinishEvent(event: JigsawImageSaveFinishEvent) {
        pagerAdapter?.updateImage(event.image)

        //注册了 当前页面之后如果存在未完成 也自动跳向未完成的
        try {
            if (event.image.isFinished) {
                // The search wraps around, starting after the current page. With 5 items and
                // current 2 it checks 3, 4, 0, 1 and moves to the first unfinished image. The
                // current page itself is never chosen.
                val currentItem = viewPager!!.currentItem
                val positionArr = arrayListOf<Int>()
                for (i in currentItem + 1 until pagerAdapter!!.itemCount)
                    positionArr.add(i)
                for (i in 0 until currentItem)
                    positionArr.add(i)
                for (position in positionArr) {
                    // story.images is the same list given to the adapter in loadData, so the
                    // finished state copied by updateImage is visible here.
                    if (!story!!.images!![position].cjImage!!.isFinished) {
                        viewPager!!.currentItem = position
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Sends the current page's impression again on every resume. Before the pager exists,
            // the null check throws and the exception is caught.
            sendImpression(viewPager!!.currentItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
