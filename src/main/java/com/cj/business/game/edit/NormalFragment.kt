/*
 * Runs the normal jigsaw editing screen: onCreate reads the puzzle image and its entry position
 * from the arguments, and onCreateView shows a loading dialog while EditCanvasMetrics.loadAsync
 * works with an EditInitCallback holding this fragment. bindViews, which is internal and not
 * called from this class, then wires the board (NormalImageView), the tray (JigsawRecyclerView),
 * the tool buttons, the banner and the skin. After that, EventBus events drive the screen: piece
 * checks, group selection, edge mode, tool counts, skin changes and the rewarded pop button. Both
 * finishing the puzzle and exiting go through showResult, which saves the image and then plays a
 * transition or finishes the activity.
 */
package com.cj.business.game.edit

import com.cj.common.model.user.ToolAndCount
import android.graphics.PixelFormat
import android.content.Context
import com.cj.R
import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.cj.business.game.edit.widget.EditPieceFlickerImageView
import com.cj.business.game.edit.widget.EditToolView
import com.cj.business.game.edit.widget.JigsawPreviewView
import com.cj.business.game.edit.widget.JigsawRecyclerView
import com.cj.business.game.edit.widget.NormalImageView
import com.cj.business.game.edit.widget.zoom.ZoomLayout
import com.cj.common.ActivityNavigation
import com.cj.common.AppSetting
import com.cj.common.ads.AdsManager
import com.cj.common.ads.SimpleAdListener
import com.cj.common.analyze.Analyze
import com.cj.common.dialog.SubscriptDialog
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.event.EditClickExitEvent
import com.cj.common.model.event.EditEdgeChangedEvent
import com.cj.common.model.event.EditPieceCheckedEvent
import com.cj.common.model.event.GotoNormalResultEvent
import com.cj.common.model.event.HintChangedEvent
import com.cj.common.model.event.ShowPopButtonEvent
import com.cj.common.model.event.SkinChangedEvent
import com.cj.common.model.event.SplitGroupNumberChangedEvent
import com.cj.common.model.event.SplitGroupToolChangedEvent
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.model.jigsaw.Skin
import com.cj.common.model.simple.SimpleAnimationListener
import com.cj.common.model.user.UserProxy
import com.cj.common.music.SoundManager
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.scale.AnimationScaleImageView
import app.popup.DialogQueue
import app.util.JsonHelper
import app.util.LoadingDialogHelper
import dialogs.SkinPickerDialog
import dialogs.SplitGroupDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import overlay.EditOverlayManager
import ui.transition.ImageTransitionView
import app.util.MainThreadUtils
import java.util.HashMap

class NormalFragment : BaseFragment() {
    /**
     * Internal, so code in this module outside the class can reach the inflated root. It is null
     * until onCreateView runs.
     */
    internal var rootView: ViewGroup? = null
    private var recyclerView: JigsawRecyclerView? = null
    internal var jigsawImage: CJImage? = null
    private var normalImageView: NormalImageView? = null
    private var edgeTool: EditToolView? = null
    private var hintTool: EditToolView? = null
    private var splitGroupTool: EditToolView? = null
    private var previewTool: EditToolView? = null
    private var paletteTool: EditToolView? = null
    private var bgImage: ImageView? = null
    private var bannerContainer: ViewGroup? = null
    private var previewView: JigsawPreviewView? = null
    private var popAnimation: LottieAnimationView? = null
    /**
     * Read by onEditClickExitEvent to decide whether to finish at once. It is not assigned within
     * this class.
     */
    internal var imageLoaded = false
    private var fromPosition: String? = null
    private var flickerImage: EditPieceFlickerImageView? = null
    /**
     * The four click timestamps debounce their tools: edge and palette ignore clicks within 500
     * ms, hint and clean within 1000 ms.
     */
    private var lastEdgeClickTime = 0L
    private var lastCleanClickTime = 0L
    private var lastPaletteClickTime = 0L
    private var lastHintClickTime = 0L
    /**
     * Set on the first showResult call and never cleared, so the save-and-leave flow runs at most
     * once per fragment.
     */
    private var resultShowing = false
    /**
     * Makes sure the all-edges-finished handling in onEditPieceCheckedEvent runs only once.
     */
    private var finishPromptShown = false
    /**
     * Set on each onResume once the tray is bound, and read by onPause to measure time on screen.
     * While it is 0, no time is reported.
     */
    private var resumeTime = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before any view exists, so handlers that touch views either
        // null-check them or rely on bindViews having run. onDestroy unregisters.
        EventBus.getDefault().register(this)
        try {
            // Any failure while reading or parsing the arguments finishes the host activity.
            jigsawImage = JsonHelper.fromJson(
                requireArguments().getString("param_jigsaw_image"),
                CJImage::class.java
            )
            fromPosition = requireArguments().getString("params_from_position")
        } catch (e: Exception) {
            e.printStackTrace()
            requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_normal, null, false) as ViewGroup
        val toolbar = rootView!!.findViewById<View>(R.id.toolbarRL)
        resetTitleMarginTop(toolbar)
        // The dialog is shown before the load starts. The callback is handed this fragment so it
        // can act on it when loading ends.
        LoadingDialogHelper.showDialog(requireActivity(), true)
        EditCanvasMetrics.loadAsync(
            jigsawImage!!,
            EditInitCallback(this)
        )
        return rootView
    }

    internal fun bindViews() {
        val root = rootView!!
        root.findViewById<AnimationScaleImageView>(R.id.iv_close).setOnClickListener(CloseClickListener())
        recyclerView = root.findViewById(R.id.epv_jigsaw)
        normalImageView = root.findViewById(R.id.niv_jigsaw)
        previewView = root.findViewById(R.id.piv_jigsaw)
        val zoomLayout: ZoomLayout = root.findViewById(R.id.zoom_layout)
        bgImage = root.findViewById(R.id.iv_bg)
        // The board is bound before the tray because the tray takes the board, the flicker view
        // and the zoom layout as collaborators.
        normalImageView!!.bind(jigsawImage!!, zoomLayout, recyclerView!!)
        flickerImage = root.findViewById(R.id.flick_image)
        recyclerView?.bindImage(jigsawImage!!, flickerImage!!, normalImageView!!, zoomLayout)
        bannerContainer = root.findViewById(R.id.ads_container)
        // The overlay manager is created lazily and then shared; onDestroy repeats the same check
        // before removing the guide.
        if (EditOverlayManager.instance == null) {
            EditOverlayManager.instance = EditOverlayManager()
        }
        // When the guide is showing, the banner container is given the x150 dimension as its
        // height. Assigning layoutParams again makes the view apply the new height.
        if (EditOverlayManager.shouldShowGuide()) {
            try {
                bannerContainer!!.layoutParams
                    .height = bannerContainer!!
                    .context
                    .resources
                    .getDimension(R.dimen.x150)
                    .toInt()
                bannerContainer!!.layoutParams =
                    bannerContainer!!
                    .layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The banner is requested only after the container's height has been settled.
        AdsManager.showBanner(
            (requireActivity() as AppCompatActivity),
            "banner",
            bannerContainer!!
        )
        val cleanTool = root.findViewById<EditToolView>(R.id.etv_clean)
        edgeTool = root.findViewById(R.id.etv_edge)
        popAnimation = root.findViewById(R.id.lav_pop_animation)
        hintTool = root.findViewById(R.id.etv_hint)
        paletteTool = root.findViewById(R.id.etv_palette)
        hintTool!!.setBadgeCount(UserProxy.hintCount, true)
        previewTool = root.findViewById(R.id.etv_preview)
        val toolClickListener: View.OnClickListener = ToolClickListener()
        splitGroupTool = root.findViewById(R.id.etv_split_group)
        // The split-group tool is shown, badged and clickable only for difficulties that enable
        // it. Otherwise it is GONE and has no listener.
        if (Difficulty(jigsawImage!!.difficulty).enableSplitGroup()) {
            splitGroupTool!!.visibility = View.VISIBLE
            splitGroupTool!!.setBadgeCount(UserProxy.splitGroupCount, true)
            splitGroupTool!!.setOnClickListener(toolClickListener)
        } else {
            splitGroupTool!!.visibility = View.GONE
        }
        cleanTool.setOnClickListener(toolClickListener)
        edgeTool!!.setOnClickListener(toolClickListener)
        hintTool!!.setOnClickListener(toolClickListener)
        previewTool!!.setOnClickListener(toolClickListener)
        paletteTool!!.setOnClickListener(toolClickListener)
        // Applies the saved skin through the same handler as live changes. delayLoadBg is true, so
        // the background loads through Glide.
        onSkinChangedEvent(SkinChangedEvent(AppSetting.currentSkin, true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPopButtonEvent(event: ShowPopButtonEvent) {
        // Any earlier pop animation and its listeners are cleared first, so a repeated event
        // restarts cleanly. The asset is "hint" for TYPE_HINT and "grid" for any other tool type.
        popAnimation!!.visibility = View.VISIBLE
        popAnimation!!.cancelAnimation()
        popAnimation!!.removeAllAnimatorListeners()
        popAnimation!!.removeAllLottieOnCompositionLoadedListener()
        val typeText = if (event.tool.toolType == ToolAndCount.TYPE_HINT) "hint" else "grid"
        popAnimation!!.setAnimation("lottie/lottie_coloring_ad_$typeText.json")
        // Playback, the click handler and the end listener are set only after the composition has
        // loaded.
        popAnimation!!.addLottieOnCompositionLoadedListener {
            popAnimation!!.visibility = View.VISIBLE
            popAnimation!!.playAnimation()
            popAnimation!!.setOnClickListener(PopClickListener(event))
            // Clearing the listeners here leaves only one end listener and stops this load
            // callback from firing again.
            popAnimation!!.removeAllAnimatorListeners()
            popAnimation!!.removeAllLottieOnCompositionLoadedListener()
            popAnimation!!.addAnimatorListener(PopStateAnimationListener(this))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplitGroupNumberChangedEvent(event: SplitGroupNumberChangedEvent) {
        if (normalImageView != null) {
            normalImageView!!.setPieces(event.pieceList)
        }
        if (recyclerView != null) {
            recyclerView!!.filterPieces(event.pieceList)
        }
        if (normalImageView != null) {
            // scrollToGroupSlot waits until after layout so that it works on the pieces just given to the
            // board and the tray.
            normalImageView!!.postZoomAction(Runnable { normalImageView?.scrollToGroupSlot(event.number) })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplitGroupToolChangedEvent(event: SplitGroupToolChangedEvent) {
        if (this.splitGroupTool != null) {
            this.splitGroupTool!!.setBadgeCount(UserProxy.splitGroupCount, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditClickExitEvent(event: EditClickExitEvent) {
        try {
            if (!imageLoaded || normalImageView == null) {
                activity?.finish()
            }
            showResult(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditEdgeChangedEvent(event: EditEdgeChangedEvent) {
        // Edge-only mode is applied to both the tray and the board so the two stay consistent.
        if (recyclerView != null) {
            recyclerView!!.setEdgeOnly(event.onlyShowEdge)
        }
        if (normalImageView != null) {
            normalImageView!!.fadeInnerGroups(event.onlyShowEdge)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditPieceCheckedEvent(event: EditPieceCheckedEvent) {
        // Nothing happens until an image is parsed; the later steps also assume bindViews has run.
        val image = jigsawImage ?: return

        // A fully merged puzzle goes straight to the completed result.
        if (image.isMergeFinish(true)) {
            showResult(true)
        } else {
            // A group is selected and the tray has no visible pieces left for it.
            if (EditCanvasMetrics.hasSelectedGroup()
                && recyclerView!!.visibleCount == 0
            ) {
                // If edge mode is on and every edge among the filtered pieces is placed, the edge
                // tool is toggled. Otherwise a finished group moves selection onward.
                if (edgeTool!!.edgeHighlighted
                    && jigsawImage!!.isFinishedAllEdge(recyclerView!!.filterIndexes)
                ) {
                    edgeTool!!.toggleEdge(true)
                } else if (EditCanvasMetrics.checkGroupComplete(
                    EditCanvasMetrics.selectedGroupNumber,
                    jigsawImage!!
                )
                ) {
                    if (normalImageView != null) {
                        // 当前分组已拼完，切换到下一个未完成的分组
                        normalImageView!!.postZoomAction(Runnable {
                            val current = jigsawImage!!
                            val splitGroupCount = Difficulty(current.difficulty).splitGroupCount
                            // Picks the lowest-numbered incomplete group. Example: splitGroupCount
                            // 4 with groups 1 and 2 complete selects group 3; if all are complete,
                            // nothing is selected.
                            for (number in 1..splitGroupCount) {
                                if (!EditCanvasMetrics.checkGroupComplete(number, current)) {
                                    EditCanvasMetrics.selectSplitGroup(number, current)
                                    break
                                }
                            }
                        })
                    }
                }
            } else if (jigsawImage!!.isFinishedAllEdge()
                && !this.finishPromptShown
            ) {
                this.finishPromptShown = true
                if (edgeTool!!.edgeHighlighted) {
                    MainThreadUtils.postDelayed(Runnable { edgeTool!!.toggleEdge(true) }, 300L)
                }
            }
        }

        // Pop-button thresholds are checked after every piece check, including the one that
        // finishes the puzzle.
        EditCanvasMetrics.checkPopButtonThresholds(
            jigsawImage!!.intPercentIn100,
            jigsawImage!!.difficulty
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHintChangedEvent(event: HintChangedEvent) {
        if (hintTool != null) {
            hintTool!!.setBadgeCount(UserProxy.hintCount, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Seconds since onResume, with 0 if resume never recorded a time, and 0 for an hour or
        // more. Example: 125,400 ms gives 125; 3,700,000 ms gives 3700, which becomes 0.
        val previewInSeconds = if (resumeTime <= 0L) {
            0
        } else {
            ((System.currentTimeMillis() - resumeTime) / 1000).toInt()
        }.let {
            if (it >= 3600) 0 else it
        }
        // The exit event is sent only when time was measured and an image exists.
        if (previewInSeconds > 0 && jigsawImage != null) {
            Analyze.sendImageExitEvent(jigsawImage!!, fromPosition!!, previewInSeconds)
        }
    }

    override fun onResume() {
        super.onResume()
        if (recyclerView != null) {
            resumeTime = System.currentTimeMillis()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves progress with no follow-up actions, unlike the two-callback saves in
        // showResultAfterSubscript.
        EditCanvasMetrics.saveImage(requireActivity(), jigsawImage!!, null, null)
    }

    private fun showResult(fromCompleted: Boolean) {
        // The flag is set before the work is posted, so a second event arriving in between returns
        // here.
        if (resultShowing) {
            return
        }
        resultShowing = true
        // The activity is captured now and passed into the posted action instead of being looked
        // up later.
        val activity = requireActivity()
        if (normalImageView != null) {
            // The work waits for the board's pending zoom action, just as the group-scroll steps
            // do.
            normalImageView!!.postZoomAction(
                Runnable { showResultAfterSubscript(fromCompleted, activity) }
            )
        }
    }

    private fun showResultAfterSubscript(fromCompleted: Boolean, activity: FragmentActivity) {
        // A subscript dialog is queued each time a result is shown.
        DialogQueue.enqueueDialog(SubscriptDialog.create(DialogQueue.getMainActivity()))
        // On completion, the first runnable plays the toolbar transition and the second finishes
        // the activity. On exit, both runnables finish it.
        if (fromCompleted) {
            EditCanvasMetrics.saveImage(
                activity,
                jigsawImage!!,
                Runnable { playToolbarTransition(activity) },
                Runnable { activity.finish() }
            )
        } else {
            EditCanvasMetrics.saveImage(
                activity,
                jigsawImage!!,
                Runnable { activity.finish() },
                Runnable { activity.finish() }
            )
        }
    }

    private fun playToolbarTransition(activity: FragmentActivity) {
        // Runs when the transition ends: it records finish statistics, then a story image finishes
        // and opens the story result, while any other type posts GotoNormalResultEvent.
        val endAction = Runnable {
            AppSetting.saveMaxFinishDiffIfCan(jigsawImage!!)
            AppSetting.incrementTodayFinishPicCount()
            if (jigsawImage!!.type == CJImage.TYPE_STORY) {
                activity.finish()
                ActivityNavigation.startStoryResultActivity(requireActivity(), jigsawImage!!, true, fromPosition!!)
            } else {
                EventBus.getDefault().post(GotoNormalResultEvent(jigsawImage!!))
            }
        }
        // If the root view is gone, nothing animates and endAction never runs.
        val root = rootView ?: return
        val bottomView = root.findViewById<View>(R.id.bottom_layout)
        // Story images slide the toolbar up by its height plus its top margin over 300 ms.
        // Example: height 120 px and topMargin 60 give translationY -180. endAction is attached to
        // the 600 ms bottom slide.
        if (jigsawImage!!.type == CJImage.TYPE_STORY) {
            val toolbar = root.findViewById<View>(R.id.toolbarRL)
            val topMargin = (toolbar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            toolbar.animate().translationY(-(toolbar.height * 1.0f + topMargin)).setDuration(300L)
                .setInterpolator(LinearInterpolator()).start()
            bottomView.animate().translationY(bottomView.height * 1.0f).setDuration(600L)
                .setInterpolator(LinearInterpolator()).withEndAction(endAction).start()
        } else {
            // Other types add an overlay ImageTransitionView to the window and hand it endAction
            // and the window manager. The 1000 ms bottom slide has no end action of its own.
            val overlayActivity = requireActivity()
            val toolbar = rootView!!.findViewById<ViewGroup>(R.id.toolbarRL)
            val windowManager = overlayActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // 不获取焦点、不拦截窗口外触摸、铺满整个屏幕
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            params.format = PixelFormat.RGBA_8888
            windowManager.addView(
                ImageTransitionView(overlayActivity, jigsawImage!!, normalImageView!!, endAction, windowManager, toolbar),
                params
            )
            bottomView.animate().translationY(bottomView.height * 1.0f).setDuration(1000L).start()
        }
    }

    /**
     * Shared by the hint tool and HintUnlockListener. It spends one hint, takes the piece out of
     * the tray and places it on the board. fromVideo only goes to analytics.
     */
    internal fun applyHint(index: Int, fromVideo: Boolean) {
        Analyze.sendToolUsedEvent("tool_hint", jigsawImage!!, fromVideo)
        SoundManager.playSound("sound/fixed.mp3")
        UserProxy.incrementHint(-1)
        recyclerView?.removePieceByIndex(index)
        normalImageView?.hintPiece(index)
    }

    /**
     * The preview tool is toggled, and its highlighted state decides what is shown. The callback
     * re-enters this method, so the preview can toggle itself again.
     */
    private fun refreshPreview() {
        previewTool!!.toggleEdge(false)
        previewView!!.showPreview(previewTool!!.edgeHighlighted, jigsawImage!!, Runnable { refreshPreview() })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Canvas metrics are released and events unregistered before the guide and banner are torn
        // down.
        EditCanvasMetrics.release()
        EventBus.getDefault().unregister(this)
        // EditOverlayManager is recreated if absent so that removeGuide always runs.
        if (EditOverlayManager.instance == null) {
            EditOverlayManager.instance = EditOverlayManager()
        }
        EditOverlayManager.instance!!.removeGuide()
        if (bannerContainer != null) {
            bannerContainer!!.removeAllViews()
        }
    }

    private inner class ToolClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.etv_edge -> {
                    if (System.currentTimeMillis() - lastEdgeClickTime < 500L) {
                        return
                    }
                    lastEdgeClickTime = System.currentTimeMillis()
                    // The edge tool toggles only while some edge among the filtered pieces is
                    // still unplaced.
                    if (!jigsawImage!!.isFinishedAllEdge(recyclerView!!.filterIndexes)) {
                        edgeTool!!.toggleEdge(true)
                    }
                }

                R.id.etv_hint -> {
                    if (System.currentTimeMillis() - lastHintClickTime < 1000L) {
                        return
                    }
                    lastHintClickTime = System.currentTimeMillis()
                    // A negative index means no piece can be hinted, and the click does nothing.
                    // Otherwise a hint is spent, or a video unlock is offered that carries the
                    // index.
                    val index = jigsawImage!!.findNextCanHintIndex(recyclerView!!.filterIndexes)
                    if (index < 0) {
                        return
                    }
                    if (UserProxy.hintCount > 0) {
                        applyHint(index, false)
                    } else {
                        VideoUnlockDialog.showUnlockForHint(requireActivity(), HintUnlockListener(this@NormalFragment, index))
                    }
                }

                // With a group selected, the dialog opens with null. With split-group uses left,
                // it opens with false. With none left, a video unlock is offered.
                R.id.etv_split_group -> if (EditCanvasMetrics.hasSelectedGroup()) {
                    SplitGroupDialog(requireActivity(), jigsawImage!!, null).show()
                } else if (UserProxy.splitGroupCount > 0) {
                    SplitGroupDialog(requireActivity(), jigsawImage!!, false).show()
                } else {
                    VideoUnlockDialog.showUnlockForQuadrant(requireActivity(), SplitUnlockListener(this@NormalFragment))
                }

                R.id.etv_clean -> {
                    // The debounce check comes before analytics, so fast repeat clicks are not
                    // counted.
                    if (System.currentTimeMillis() - lastCleanClickTime < 1000L) {
                        return
                    }
                    Analyze.sendToolUsedEvent("tool_clean", jigsawImage!!, null)
                    lastCleanClickTime = System.currentTimeMillis()
                    if (normalImageView != null) {
                        normalImageView!!.animateFreePieces()
                    }
                }

                R.id.etv_preview -> refreshPreview()

                R.id.etv_palette -> {
                    if (System.currentTimeMillis() - lastPaletteClickTime < 500L) {
                        return
                    }
                    lastPaletteClickTime = System.currentTimeMillis()
                    // The palette tool is toggled on open, and the dismiss runnable toggles it
                    // again.
                    paletteTool!!.toggleEdge(false)
                    SkinPickerDialog(requireActivity(), Runnable { paletteTool!!.toggleEdge(false) }).show()
                }
            }
        }
    }

    private class CloseClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Closing posts the same event that onEditClickExitEvent handles, so every exit
            // follows one path.
            EventBus.getDefault().post(EditClickExitEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkinChangedEvent(event: SkinChangedEvent) {
        val skin = Skin(event.newType)
        // A delayed load goes through Glide; otherwise the resource is set at once. The skin's
        // bottom color is applied to the tray and the banner alike.
        if (event.delayLoadBg) {
            Glide.with(requireActivity()).load(skin.bgResId).into(bgImage!!)
        } else {
            bgImage!!.setImageResource(skin.bgResId)
        }
        val background = skin.bottomColor
        recyclerView!!.setBackgroundColor(background)
        bannerContainer!!.setBackgroundColor(background)
    }

    private inner class PopClickListener(
        private val event: ShowPopButtonEvent
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The stored pop-ad info is cleared and the button hidden before the reward video is
            // requested.
            AppSetting.getKV().remove("KEY_POP_AD_SHOW_INFO")
            popAnimation!!.visibility = View.GONE
            AdsManager.showRewardVideo(requireActivity(), event.position, object : SimpleAdListener() {
                override fun reward(adPosition: String?, reward: Boolean, data: HashMap<String, Any>?) {
                    // An earned reward grants event.tool.count to hints or to split groups, depending
                    // on the tool type.
                    if (!reward) return
                    if (event.tool.toolType == ToolAndCount.TYPE_HINT) {
                        UserProxy.incrementHint(event.tool.count)
                    } else {
                        UserProxy.incrementSplitGroup(event.tool.count)
                    }
                }
            })
        }
    }

    /**
     * Holds the fragment explicitly because it is a static nested class. When the animation ends,
     * it hides the pop view and clears listeners so the next pop event starts from a clean state.
     */
    private class PopStateAnimationListener(
        private val fragment: NormalFragment
    ) : SimpleAnimationListener() {
        override fun onAnimationEnd(animation: Animator) {
            fragment.popAnimation!!.visibility = View.GONE
            fragment.popAnimation!!.removeAllAnimatorListeners()
            fragment.popAnimation!!.removeAllLottieOnCompositionLoadedListener()
        }
    }
}
