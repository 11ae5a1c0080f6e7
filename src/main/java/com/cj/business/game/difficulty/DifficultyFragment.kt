/*
 * Lets the player pick a difficulty for one jigsaw image, toggle rotation, and then open the edit
 * screen. onCreateView parses the image and source position from the arguments and calls
 * initViews, which picks the starting index, wires the carousel and may show a daily rotation
 * guide. Carousel changes come back through onIndexChanged into updateMaskView, which also
 * publishes the chosen difficulty to EditCanvasMetrics until onDestroy clears it. A start tap runs
 * onStartClick, ensureDifficultyFiles, ResultCallback, startGame and applyDifficulty in that
 * order, and the loading view shown in the first step is why later steps skip it.
 */
package com.cj.business.game.difficulty

import android.widget.Toast
import app.util.DisplayUtils
import app.util.JsonHelper
import app.util.ToastHelper
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cj.App
import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.business.game.edit.widget.EditLoadingView
import com.cj.common.ActivityNavigation
import com.cj.common.AppSetting
import com.cj.common.analyze.Analyze
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.scale.AnimationScaleImageView
import com.cj.common.widget.scale.AnimationScaleTextView
import com.cj.business.me.ImageCache
import com.yarolegovich.discretescrollview.DiscreteScrollView
import listeners.DifficultyItemListener
import listeners.SheetController
import listeners.ToggleHandler

/**
 * 游戏难度选择页面
 */
class DifficultyFragment : BaseFragment() {

    /**
     * Starts from the last finished difficulty index. initViews replaces it with the image's saved
     * difficulty when one matches, and onIndexChanged keeps it in step with the carousel.
     */
    private var currentIndex: Int = AppSetting.lastFinishedDiffIndex
    private lateinit var actionText: AnimationScaleTextView
    private lateinit var adapter: DifficultyAdapter
    private lateinit var fromPosition: String
    private lateinit var jigsawImage: CJImage
    private lateinit var loadingView: EditLoadingView
    private lateinit var rootView: ViewGroup
    private lateinit var rotateView: RotateView
    private lateinit var scrollView: DiscreteScrollView

    /**
     * An image with no difficulty yet goes straight on, and so does an unfinished image kept at
     * the same difficulty. Any other case, such as a different difficulty or replaying a finished
     * image, opens the sheet. Its first action wipes saved data before applying, and its second
     * only restores the start button. skipLoading is true because onStartClick already shows the
     * loading view.
     */
    private fun startGame() {
        val difficultyMode = adapter.getDifficulty(currentIndex).type
        if (jigsawImage.difficulty == Difficulty.DIFFICULTY_NO_SET) {
            applyDifficulty(difficultyMode, true)
        } else if (difficultyMode == jigsawImage.difficulty && !jigsawImage.isFinished) {
            applyDifficulty(difficultyMode, true)
        } else {
            SheetController(
                requireActivity(),
                Runnable { deleteDataAndApply(difficultyMode, true) },
                Runnable { showContent() }
            ).show()
        }
    }

    private fun initViews() {
        // Linear search of Difficulty.allDifficulty for the saved type; if none matches,
        // currentIndex keeps the value from AppSetting.
        if (jigsawImage.isHaveDifficulty) {
            val difficulties = Difficulty.allDifficulty
            var i = 0
            while (true) {
                if (i >= difficulties.size) {
                    break
                }
                val difficulty = difficulties[i]
                if (difficulty.type == jigsawImage.difficulty) {
                    currentIndex = i
                    break
                }
                i++
            }
        }
        val topView = rootView.findViewById<View>(R.id.titleLL)
        resetTitleMarginTop(topView)
        // On large screens both side margins of the content area are set to the same dimension
        // value.
        if (DisplayUtils.isLargeScreen(requireContext())) {
            val contentView = rootView.findViewById<View>(R.id.fl_content)
            val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = resources.getDimension(R.dimen.edit_content_ver_padding).toInt()
            layoutParams.rightMargin = layoutParams.leftMargin
            contentView.layoutParams = layoutParams
        }
        rootView.findViewById<AnimationScaleImageView>(R.id.iv_back).setOnClickListener { requireActivity().finish() }
        rotateView = rootView.findViewById(R.id.rotate_view)
        rotateView.setRotated(jigsawImage.enableRotate || AppSetting.lastFinishedRotate)
        val thumbView = rootView.findViewById<ImageView>(R.id.iv_thumbnail)
        val percentView = rootView.findViewById<TextView>(R.id.tv_percent)
        Glide.with(this).load(jigsawImage.thumbnail).into(thumbView)
        val maskView = rootView.findViewById<ImageView>(R.id.iv_mask)
        scrollView = rootView.findViewById(R.id.scroll_view)
        val builder = com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder()
        builder.setMaxScale(1.0f)
        builder.setMinScale(0.8f)
        builder.setPivotX(com.yarolegovich.discretescrollview.transform.Pivot.X.CENTER)
        builder.setPivotY(com.yarolegovich.discretescrollview.transform.Pivot.Y.CENTER)
        scrollView.setItemTransformer(builder.build())
        scrollView.setSlideOnFling(true)
        // Item clicks pass the clicked view, whose tag onScrollToTag reads as the target position.
        adapter = DifficultyAdapter { onScrollToTag(it) }
        scrollView.setAdapter(adapter)
        loadingView = rootView.findViewById(R.id.loading_view)
        actionText = rootView.findViewById(R.id.tv_action)
        scrollView.addOnItemChangedListener(DifficultyItemListener(this, maskView, percentView))
        // Called once directly so the mask, percent and button text match the starting index right
        // away.
        updateMaskView(maskView, percentView)
        scrollView.scrollToPosition(currentIndex)
        actionText.setScaleValue(0.96f)
        actionText.setOnClickListener { onStartClick(it) }
        val contentRoot = rootView.findViewById<ViewGroup>(R.id.guideRL)
        // 每天最多展示一次难度引导
        if (!DateUtils.isToday(AppSetting.getKV().getLong("KEY_LAST_SHOW_DIFF_GUIDE_TIME", 0L))) {
            // The timestamp is written before the checks below, so a day whose guide was skipped
            // still counts as shown.
            AppSetting.getKV().encode("KEY_LAST_SHOW_DIFF_GUIDE_TIME", System.currentTimeMillis())
            // No guide appears when the image already has progress or rotation is already on.
            // Otherwise it needs at least three days of use or five finished images.
            if (jigsawImage.floatPercent > 0.0f || rotateView.isRotated()) {
                return
            }
            if (AppSetting.useDay >= 3 || ImageCache.getFinishedImages().size >= 5) {
                ToggleHandler(contentRoot.context).show(
                    contentRoot,
                    rotateView,
                    Runnable { rotateView.onRotateClick() })
            }
        }
    }

    /**
     * Stores the difficulty and the current rotation choice on the image, then loads canvas data
     * asynchronously. On success the activity is finished before startEditActivity is called with
     * it, and a thrown error there only shows a toast. On failure the button comes back along with
     * a toast.
     */
    private fun applyDifficulty(difficulty: Int, skipLoading: Boolean) {
        if (!skipLoading) {
            actionText.setVisibility(View.GONE)
            loadingView.setVisibility(View.VISIBLE)
            loadingView.startProgress()
        }
        jigsawImage.setDifficultyAndRotate(difficulty, rotateView.isRotated())
        val listener = object : EditInitListener {
            override fun onResult(success: Boolean) {
                if (success) {
                    loadingView.finishProgress()
                    try {
                        requireActivity().finish()
                        ActivityNavigation.startEditActivity(
                            requireActivity(),
                            jigsawImage,
                            fromPosition
                        )
                    } catch (e: Exception) {
                        ToastHelper.show(R.string.exception_data, Toast.LENGTH_SHORT)
                        e.printStackTrace()
                    }
                } else {
                    loadingView.setVisibility(View.GONE)
                    actionText.setVisibility(View.VISIBLE)
                    ToastHelper.show(R.string.exception_data, Toast.LENGTH_SHORT)
                }
            }
        }
        EditCanvasMetrics.loadAsync(jigsawImage, listener)
    }

    /**
     * Refreshes the preview for currentIndex. When that difficulty equals the image's saved one,
     * the saved percent and a continue label are shown, and the rotate switch is hidden but keeps
     * its space. Otherwise the percent is removed and the switch is shown again.
     */
    private fun updateMaskView(maskView: ImageView, percentView: TextView) {
        val difficulty = adapter.getDifficulty(currentIndex)
        EditCanvasMetrics.updateDifficulty(difficulty)
        maskView.setImageResource(difficulty.maskResId)
        if (difficulty.type == jigsawImage.difficulty) {
            percentView.setText(jigsawImage.formatPercent)
            percentView.setVisibility(View.VISIBLE)
            // Guard for calls made before actionText is assigned, which would otherwise throw for
            // an uninitialized lateinit.
            if (this::actionText.isInitialized) {
                actionText.setText(getString(R.string.editContinue))
            }
            rotateView.setVisibility(View.INVISIBLE)
            return
        }
        if (this::actionText.isInitialized) {
            actionText.setText(getString(R.string.difficultyStart))
        }
        percentView.setVisibility(View.GONE)
        // Reapplies the current state so the switch redraws, including the slide offset that
        // depends on measured width.
        rotateView.setRotated(rotateView.isRotated())
        rotateView.setVisibility(View.VISIBLE)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_difficulty, null, false) as ViewGroup
        // Any failure here lands in the catch and closes the activity, including a missing
        // position argument hitting the !! below. The inflated root is still returned.
        try {
            jigsawImage =
                JsonHelper.fromJson(requireArguments().getString("param_jigsaw_image"), CJImage::class.java)
            fromPosition = requireArguments().getString("params_from_position")!!
            Analyze.sendDifficultyEnterEvent(jigsawImage, fromPosition)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            requireActivity().finish()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the difficulty this screen published.
        EditCanvasMetrics.updateDifficulty(null)
    }

    /**
     * Receives the result of ensureDifficultyFiles. Success moves on to startGame, and failure
     * undoes the loading state set in onStartClick.
     */
    private class ResultCallback(
        private val fragment: DifficultyFragment,
        private val actionText: View
    ) : EditInitListener {

        override fun onResult(success: Boolean) {
            if (success) {
                fragment.startGame()
                return
            }
            fragment.loadingView.setVisibility(View.GONE)
            actionText.setVisibility(View.VISIBLE)
            ToastHelper.show(R.string.exception_data, Toast.LENGTH_SHORT)
        }
    }

    fun onIndexChanged(maskView: ImageView, percentView: TextView, index: Int) {
        currentIndex = index
        updateMaskView(maskView, percentView)
    }

    fun onScrollToTag(view: View) {
        // The tag must be an Int position, or the cast throws.
        scrollView.scrollToPosition(view.getTag() as Int)
    }

    /**
     * Shows the loading view before files are checked; showContent and the failure branches are
     * what bring the button back.
     */
    fun onStartClick(view: View) {
        actionText.setVisibility(View.GONE)
        loadingView.setVisibility(View.VISIBLE)
        loadingView.startProgress()
        EditCanvasMetrics.ensureDifficultyFiles(jigsawImage, ResultCallback(this, view))
    }

    fun showContent() {
        loadingView.setVisibility(View.GONE)
        actionText.setVisibility(View.VISIBLE)
    }

    fun deleteDataAndApply(difficulty: Int, skipLoading: Boolean) {
        jigsawImage.deleteAllData(true)
        applyDifficulty(difficulty, skipLoading)
    }

    fun getActionText(): AnimationScaleTextView = actionText

    fun getFromPosition(): String = fromPosition

    fun getJigsawImage(): CJImage = jigsawImage

    fun getLoadingView(): EditLoadingView = loadingView
}
