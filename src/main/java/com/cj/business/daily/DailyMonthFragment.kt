/*
 * Shows one month of daily images as a seven-column grid with a "finished/total days" counter, and
 * opens a chosen day's image either from DailyViewModel's cache or by fetching it from the server.
 * The month start comes from the "params_extra" argument read in onCreate, and later steps read it
 * through monthStartMillis!!, so the argument must be set before the view is created. EventBus
 * events for saved and deleted images refresh the grid and counter. A save also stores a target
 * pair that the next onResume turns into a sign animation: it flies into the day cell, then the
 * counter rolls and the action button fades back in. Opening an image runs loadDailyImage, then
 * navigateToImage, then EditCanvasMetrics and EditCallback, and each of these paths ends by hiding
 * the loading view and showing the button again.
 */
package com.cj.business.daily

import com.cj.R
import app.util.ToastHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cj.business.daily.widget.DailyTextView
import com.cj.business.daily.widget.RollingTextView
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.widget.EditLoadingView
import com.cj.business.main.MainActivity
import com.cj.business.me.ImageCache
import com.cj.common.ActivityNavigation
import com.cj.common.http.BaseResponse
import com.cj.common.http.CJApiFactory
import com.cj.common.model.daily.CJDailyImage
import com.cj.common.model.event.DailyBannerClickedEvent
import com.cj.common.model.event.JigsawImageDeletedFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.ui.BaseFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.ThreadMode
import app.util.DisplayUtils
import app.util.LoadingDialogHelper
import viewmodel.DailyViewModel

class DailyMonthFragment : BaseFragment() {

    /**
     * Inflated root; it also hosts the flying sign view that onResume adds and removeFlyingImage
     * removes.
     */
    private var rootView: ViewGroup? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Internal so EditCallback can hide it once edit data has loaded.
     */
    internal var loadingView: EditLoadingView? = null
    /**
     * Internal so EditCallback can show it again; onResume sets its alpha to 0 so startFlyToButton
     * can fade it back in.
     */
    internal var actionButton: Button? = null
    private var dayCountText: TextView? = null
    private var dayRollingText: RollingTextView? = null
    /**
     * Stays null when the fragment has no arguments, and every later monthStartMillis!! then
     * throws.
     */
    private var monthStartMillis: Long? = null
    // Set by the adapter when an image was saved; starts the sign animation on the next resume
    private var pendingFlyTarget: Pair<Int, Int>? = null
    /**
     * Only the latest request is kept; onDestroy disposes it.
     */
    private var dailyRequest: Disposable? = null
    /**
     * Internal so LoadCompleteListener can rebind the grid after the image cache loads.
     */
    internal var adapter: DailyMonthAdapter? = null

    /**
     * The counter reads as "finishedDays/maxDay". With animate, the number rolls up from one less
     * than finishedDays, so with one finished day it rolls from "0".
     */
    internal fun updateDayCounter(animate: Boolean) {
        val finishedDays = DailyViewModel.getFinishedDayCount(monthStartMillis!!)
        val monthStart = monthStartMillis!!
        val cal = Calendar.getInstance()
        cal.timeInMillis = monthStart
        // The number of days in the month of monthStart, so a 30-day month shows "/30".
        val maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        dayCountText!!.text = "/${maxDay}"
        // Sets the final value first, so the counter is right even when no roll follows.
        dayRollingText!!.showText(finishedDays.toString())
        if (animate) {
            dayRollingText!!.startRolling(
                (finishedDays - 1).toString(),
                finishedDays.toString()
            )
        }
    }

    /**
     * The fragment registers here and unregisters in onDestroy, so events reach it for the
     * fragment's whole lifetime, not just while its view exists.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EventBus.getDefault().register(this)
        if (arguments != null) {
            try {
                // Bundle.getLong returns 0 when the key is missing, so arguments without the key
                // give a month start of 0 rather than null.
                monthStartMillis = requireArguments().getLong("params_extra")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_daily_month, null, false) as ViewGroup
        loadingView = rootView!!.findViewById(R.id.loadingView)

        val titleTv = rootView!!.findViewById<TextView>(R.id.titleTv)
        // Full English month name followed by the four-digit year of the month start.
        titleTv.text = SimpleDateFormat("MMMM yyyy", Locale.US).format(monthStartMillis)

        actionButton = rootView!!.findViewById(R.id.actionButton)
        dayCountText = rootView!!.findViewById(R.id.dayCountText)
        dayRollingText = rootView!!.findViewById(R.id.dayRollingText)
        // carousel=false, so the next screen receives the source "daily".
        actionButton!!.setOnClickListener { loadDailyImage(adapter!!.getCurrentDay(), false) }

        // Large screens halve the header's vertical margins; for example, a 40px top margin
        // becomes 20px.
        if (DisplayUtils.isLargeScreen(requireContext())) {
            val headerLayout = rootView!!.findViewById<ViewGroup>(R.id.headerLayout)
            val layoutParams = headerLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin /= 2
            layoutParams.bottomMargin /= 2
            headerLayout.setLayoutParams(layoutParams)
        }

        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        // Seven columns, one for each weekday.
        recyclerView!!.setLayoutManager(GridLayoutManager(requireContext(), 7))
        adapter = DailyMonthAdapter(monthStartMillis!!)
        recyclerView!!.setAdapter(adapter)

        // The counter text is only set once LoadCompleteListener runs after this load.
        ImageCache.loadImages(LoadCompleteListener(this), true)
        return rootView
    }

    /**
     * Every month page receives this event, but only the page for the current month acts on it. It
     * opens today's day with carousel=true, so the source is "carousel".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDailyBannerClickedEvent(dailyBannerClickedEvent: DailyBannerClickedEvent) {
        if (!DailyViewModel.isCurrentMonth(monthStartMillis!!)) {
            return
        }
        loadDailyImage(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), true)
    }

    /**
     * Disposing the request stops its callbacks from touching views after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        dailyRequest?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageDeletedFinishEvent(jigsawImageDeletedFinishEvent: JigsawImageDeletedFinishEvent) {
        val entity = jigsawImageDeletedFinishEvent.image
        // The image is removed from the view model before the grid and counter are rebuilt, so
        // that both show it as gone.
        DailyViewModel.removeImage(entity.id)
        adapter?.findNavigationTarget(entity)
        adapter?.notifyDataSetChanged()
        updateDayCounter(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJigsawImageSaveFinishEvent(event: JigsawImageSaveFinishEvent) {
        // A non-null pair (day cell position, position whose intro animation plays) defers the
        // redraw to the animation in onResume; a null pair redraws the grid at once.
        pendingFlyTarget = adapter?.findNavigationTarget(event.image)
        if (pendingFlyTarget == null) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingFlyTarget != null) {
            // Outside tab index 1 the animation is dropped, and the grid and counter are refreshed
            // without it.
            if (MainActivity.getCurrentTab() != 1) {
                pendingFlyTarget = null
                adapter?.notifyDataSetChanged()
                updateDayCounter(false)
                return
            }
            // The dialog stays up for the whole animation and is dismissed in removeFlyingImage
            // after the button fade.
            LoadingDialogHelper.showDialog(requireActivity(), true)
            actionButton?.alpha = 0f
            val adapterPosition = pendingFlyTarget!!.first
            // The target cell must be laid out, because findViewByPosition returns null for
            // positions that are not attached.
            val dayCell = recyclerView!!.layoutManager!!.findViewByPosition(adapterPosition)!!
            val dayTextView = dayCell.findViewById<DailyTextView>(R.id.dailyTextView)
            val introPosition = pendingFlyTarget!!.second

            val dayLocation = IntArray(2)
            dayTextView.getLocationInWindow(dayLocation)
            val rootLocation = IntArray(2)
            rootView!!.getLocationInWindow(rootLocation)

            // Cleared before animating so that a later resume does not replay the animation.
            pendingFlyTarget = null

            val flyingView = ImageView(requireActivity())
            flyingView.setImageResource(R.drawable.daily_sign)
            flyingView.scaleType = ImageView.ScaleType.FIT_XY
            val size = resources.getDimension(R.dimen.px80).toInt()
            rootView!!.addView(flyingView, ViewGroup.LayoutParams(size, size))
            // The sign starts one size up and to the left of the day text, with y measured from
            // the root. With the day text at window (300, 900), the root at y 200 and a size of
            // 80, the start translation is (220, 620) and the end point is (300, 700).
            flyingView.translationX = (dayLocation[0] - size).toFloat()
            flyingView.translationY = (dayLocation[1] - rootLocation[1] - size).toFloat()
            flyingView.alpha = 0f
            // The sign flies to the day text's top-left corner, shrinking from size to the text's
            // width, and when it finishes the flight continues to the action button.
            val animator = FlyAnimator(
                flyingView,
                dayLocation[0] * 1.0f,
                (dayLocation[1] - rootLocation[1]) * 1.0f,
                size * 1.0f,
                dayTextView.width * 1.0f,
            ) { startFlyToButton(introPosition, flyingView) }
            animator.start()
            // The same 1000 ms delay and 300 ms duration as FlyAnimator, so the day text fades
            // while the sign lands on it.
            dayTextView.animate().setStartDelay(1000L).alpha(0f).setDuration(300L).start()
        }
    }

    /**
     * Last step of the sign animation, run from the button fade's end action.
     */
    private fun removeFlyingImage(flyingView: ImageView) {
        LoadingDialogHelper.dismissDialog()
        adapter?.notifyDataSetChanged()
        rootView!!.removeView(flyingView)
    }

    private fun startFlyToButton(introPosition: Int, flyingView: ImageView) {
        // Rolls the counter up by one, for example from "4" to "5".
        updateDayCounter(true)
        // The dialog and the sign view are cleared only when this fade ends.
        actionButton?.let {
            it.animate().alpha(1f).setDuration(500L).setStartDelay(0L)
                .withEndAction { removeFlyingImage(flyingView) }.start()
        }
        // The intro animation is best effort: a missing cell throws, the throw is caught here, and
        // the counter and button fade have already started.
        try {
            val layoutManager = recyclerView!!.layoutManager!!
            val introCell = layoutManager.findViewByPosition(introPosition)!!
            introCell.findViewById<DailyTextView?>(R.id.dailyTextView)?.playIntroAnimation()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finished images open the finish screen directly. Unfinished ones first need difficulty files
     * and then loadAsync, whose result goes to EditCallback.
     */
    private fun navigateToImage(cjImage: CJImage, carousel: Boolean) {
        if (cjImage.isFinished) {
            LoadingDialogHelper.dismissDialog()
            loadingView!!.visibility = View.GONE
            actionButton!!.visibility = View.VISIBLE
            val activity = requireActivity()
            val source = if (carousel) "carousel" else "daily"
            ActivityNavigation.startFinishActivity(activity, cjImage, source)
        } else {
            EditCanvasMetrics.ensureDifficultyFiles(cjImage, object : EditCanvasMetrics.EditInitListener {
                override fun onResult(success: Boolean) {
                    if (success) {
                        // EditCallback hides the loading state and opens the edit screen, or shows
                        // a toast if loading failed.
                        EditCanvasMetrics.loadAsync(cjImage, EditCallback(this@DailyMonthFragment, cjImage, carousel))
                    } else {
                        LoadingDialogHelper.dismissDialog()
                        loadingView!!.visibility = View.GONE
                        actionButton!!.visibility = View.VISIBLE
                        ToastHelper.show(R.string.string_load_failed, Toast.LENGTH_SHORT)
                    }
                }
            })
        }
    }

    /**
     * Shows the dialog and loading progress and hides the button until one of the navigate or
     * failure paths restores them.
     */
    private fun loadDailyImage(day: Int, carousel: Boolean) {
        LoadingDialogHelper.showDialog(requireActivity(), true)
        loadingView!!.visibility = View.VISIBLE
        loadingView!!.startProgress()
        actionButton!!.visibility = View.GONE

        // The cache is checked by day and month start, so a day that was already fetched skips the
        // network.
        val cached = DailyViewModel.getDailyImage(day, monthStartMillis!!)
        if (cached != null) {
            navigateToImage(cached.getCJImage(), carousel)
            return
        }

        // Not cached yet: fetch the image of that day from the server
        val time = Calendar.getInstance()
        time.timeInMillis = monthStartMillis!!
        // Moves the month start to the given day; day 5 gives a "yyyy-MM-dd" string ending in
        // "-05".
        time.set(Calendar.DAY_OF_MONTH, day)
        val dayString = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time.time)
        // The request runs on the IO scheduler and results arrive on the main thread. A result is
        // saved into the view model before navigating, so the next tap on the same day uses the
        // cache.
        dailyRequest = CJApiFactory.getApi().getDailyImage(dayString)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response: BaseResponse<CJDailyImage> ->
                DailyViewModel.saveDailyImage(monthStartMillis!!, day, response.getData()!!)
                navigateToImage(response.getData()!!.getCJImage(), carousel)
            }, { _: Throwable ->
                LoadingDialogHelper.dismissDialog()
                // On a network error the normal UI comes back and a load-failed toast is shown.
                loadingView!!.visibility = View.GONE
                actionButton!!.visibility = View.VISIBLE
                ToastHelper.show(R.string.string_load_failed, Toast.LENGTH_SHORT)
            })
    }

    // Fades the view in while moving it to (dx, dy) and shrinking it from startWidth to endWidth
    class FlyAnimator(
        private val flyingView: ImageView,
        dx: Float,
        dy: Float,
        startWidth: Float,
        endWidth: Float,
        endAction: (() -> Unit)?
    ) : ValueAnimator() {

        /**
         * Progress runs from 0 to 1 over 300 ms after a 1000 ms delay, decelerating toward the
         * end.
         */
        init {
            setFloatValues(0.0f, 1.0f)
            setDuration(300L)
            setStartDelay(1000L)
            setInterpolator(DecelerateInterpolator())

            var startX = flyingView.translationX
            // The offset from the start to the target; a start x of 220 and a target of 300 give
            // -80.
            val initialDx = startX - dx
            var startY = flyingView.translationY
            val initialDy = startY - dy
            val widthDiff = startWidth - endWidth

            // With the pivot at the top-left, scaling keeps that corner on the translated point,
            // so it lands on the day text's corner.
            flyingView.pivotX = 0f
            flyingView.pivotY = 0f

            // The offsets already applied, since each frame adds only the change from the previous
            // frame.
            var px = 0f
            var py = 0f

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                flyingView.alpha = progress
                // Translation is changed by the step since the last frame only
                val moved = initialDx * progress
                // With initialDx -80: at progress 0.5, moved is -40 and x goes from 220 to 260; at
                // 1.0, 260 + (-40) - (-80) gives 300.
                flyingView.translationX = px - moved + flyingView.translationX
                px = moved
                val movedY = initialDy * progress
                flyingView.translationY = py - movedY + flyingView.translationY
                py = movedY
                try {
                    // Scales from 1 down to endWidth/startWidth; a start of 80 and an end of 40
                    // give 0.5 at progress 1.
                    val scale = (startWidth - widthDiff * progress) / startWidth
                    flyingView.scaleX = scale
                    flyingView.scaleY = scale
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The interpolated value reaches exactly 1.0 on the final frame, so endAction runs
                // once at the end.
                if (progress == 1.0f && endAction != null) {
                    endAction!!()
                }
            }
        }
    }
}
