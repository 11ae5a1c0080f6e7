/*
 * Reward dialog for a finished image. It offers one extra hint for difficulty 0 or 1, or one extra
 * split group for any other difficulty, and two of them after a rewarded video. The constructor
 * builds the whole view, starts an endless spinning background and shows the current tool counts
 * on the two EditToolView badges. A claim goes through giveReward, which fades the card and drops
 * an icon from the reward image; animateToTarget then flies that icon to the matching tool view.
 * Only when that flight ends does applyRewardAndRefresh add the reward to UserProxy, refresh both
 * badges and dismiss the dialog 100 ms later.
 */
package com.cj.common.dialog

import com.cj.R
import app.util.DisplayUtils
import app.util.MainThreadUtils

import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.cj.business.game.edit.widget.EditToolView
import com.cj.common.abtest.PixelABTestManager
import com.cj.common.ads.AdsManager
import com.cj.common.ads.SimpleAdListener
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.user.UserProxy
import com.cj.common.widget.WatchVideoButton
import com.cj.common.widget.scale.AnimationScaleTextView

import java.util.HashMap

class ResultRewardDialog(context: Activity, var image: CJImage) : BaseDialog(context, R.style.DialogTheme_Reward) {

    private val mRootView: ViewGroup
    private val mImageIV: ImageView
    private val mActionBtn: WatchVideoButton
    private val toolTv: TextView

    private var rotateAnimation: ValueAnimator? = null
    private var rewardGiven = false

    private val mHintEVT: EditToolView
    private val mSplitGroupEVT: EditToolView

    init {
        this.needShowAnim = false

        mRootView = LayoutInflater.from(context).inflate(R.layout.reward_v2_dialog, null) as ViewGroup

        mImageIV = mRootView.findViewById(R.id.imageIV)
        mActionBtn = mRootView.findViewById(R.id.actionBtn)
        val laterBtn = mRootView.findViewById<AnimationScaleTextView>(R.id.laterBtn)
        toolTv = mRootView.findViewById(R.id.toolTv)

        laterBtn.apply {
            setScaleValue(0.96f)
            setOnClickListener { onNormalClaimClick(it) }
        }

        // Same test as isHint in giveReward; e.g. difficulty 2 rewards a split group.
        if (image.difficulty == 0 || image.difficulty == 1) {
            toolTv.text = " " + context.getString(R.string.hint) + " + 1 "
            Glide.with(context)
                    .load(R.drawable.icon_reward_hint)
                    .into(mImageIV)
        } else {
            toolTv.text = " " + context.getString(R.string.split_group) + " + 1 "
            Glide.with(context)
                    .load(R.drawable.icon_reward_split)
                    .into(mImageIV)
        }

        val label = context.getString(R.string.common_claim_double)
        mActionBtn.setData(AdsManager.POSITION_VIDEO_DOUBLE, label)
        setContentView(mRootView)
        resetDialogWidth()

        mActionBtn.setOnClickListener { onDoubleClaimClick(context, it) }

        val loadingView = mRootView.findViewById<ImageView>(R.id.loadingIV)

        // Turns loadingIV from 0 to 360 degrees once every 22 s at constant speed, repeating until
        // animateToTarget cancels it.
        rotateAnimation?.cancel()
        rotateAnimation = ValueAnimator.ofFloat(0f, 360f)
        rotateAnimation?.interpolator = LinearInterpolator()
        rotateAnimation?.repeatCount = ValueAnimator.INFINITE
        rotateAnimation?.duration = 22000
        rotateAnimation?.addUpdateListener { animation -> updateRotation(loadingView, animation) }
        rotateAnimation?.start()


        // Neither back nor an outside tap closes the dialog, so the code shown here closes it only
        // after a claim, in dismissSafely.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        mHintEVT = mRootView.findViewById(R.id.hintEVT)
        mSplitGroupEVT = mRootView.findViewById(R.id.groupEVT)

        mSplitGroupEVT.setBadgeCount(UserProxy.splitGroupCount, false)
        mHintEVT.setBadgeCount(UserProxy.hintCount, false)

        mRootView.animate().alpha(1f).setDuration(700L).start()
    }

    private fun onNormalClaimClick(@Suppress("UNUSED_PARAMETER") view: View) {
        giveReward(1)
    }

    internal fun onDoubleClaimClick(activity: Activity, @Suppress("UNUSED_PARAMETER") view: View) {
        AdsManager.showRewardVideo(activity, AdsManager.POSITION_VIDEO_DOUBLE, object : SimpleAdListener() {
            override fun reward(position: String?, rewarded: Boolean, map: HashMap<String, Any>?) {
                // Two only when the ad listener reports rewarded true; otherwise one.
                giveReward(if (rewarded) 2 else 1)
            }
        })
    }

    // Fades the card out and flies the reward icon from the image to the matching tool view
    internal fun giveReward(reward: Int) {
        // One reward per dialog: a second tap or a late video reward does nothing.
        if (rewardGiven) return
        rewardGiven = true
        mRootView.findViewById<View>(R.id.cardView).animate().alpha(0f).setDuration(300L).start()
        mRootView.findViewById<View>(R.id.dropLayout).animate().alpha(1f)
                .setDuration(300L).start()
        val dropIV = mRootView.findViewById<ImageView>(R.id.dropDownIV)

        val isHint = image.difficulty == 0 || image.difficulty == 1
        val targetView = if (isHint) mHintEVT else mSplitGroupEVT
        dropIV.setImageResource(if (isHint) R.drawable.icon_reward_hint_drop else R.drawable.icon_reward_split_drop)

        val loc = intArrayOf(0, 0)
        mImageIV.getLocationInWindow(loc)
        // Centres the drop icon horizontally and places it dp_48 below the top of the reward
        // image; e.g. a 1080 px screen and a 240 px icon give translationX 420.
        dropIV.translationX = (DisplayUtils.getScreenWidth(context) - dropIV.width) / 2f
        dropIV.translationY = loc[1].toFloat() + context.resources.getDimension(R.dimen.dp_48)

        // The flight to the tool view starts only after this 200 ms delay and the 300 ms fade-in
        // have ended.
        dropIV.animate().alpha(1f).setStartDelay(200L).setDuration(300L)
                .withEndAction { animateToTarget(this, targetView, dropIV, isHint, reward) }.start()
    }


    companion object {

        fun showRewardForCJImage(activity: Activity, cjImage: CJImage) {
            // Picks ResultRewardRate3Dialog when PixelABTestManager.isRate3() is true and this
            // dialog otherwise, and shows the chosen dialog at once.
            if (PixelABTestManager.isRate3()) {
                ResultRewardRate3Dialog(activity, cjImage).show()
            } else {
                ResultRewardDialog(activity, cjImage).show()
            }
        }

        private fun applyRewardAndRefresh(isHint: Boolean, reward: Int, dlg: ResultRewardDialog) {
            // Only one counter grows, by 1 or 2, but both badges are re-read from UserProxy.
            if (isHint) UserProxy.incrementHint(reward) else UserProxy.incrementSplitGroup(reward)
            dlg.mSplitGroupEVT.setBadgeCount(UserProxy.splitGroupCount, false)
            dlg.mHintEVT.setBadgeCount(UserProxy.hintCount, false)
            // The dismiss is posted with a 100 ms delay; dismissSafely prints any exception it
            // throws instead of letting it escape.
            MainThreadUtils.postDelayed(Runnable { dismissSafely(dlg) }, 100L)
        }

        private fun dismissSafely(dlg: ResultRewardDialog) {
            try {
                dlg.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Stops the spinning background, then after 300 ms moves the icon over 400 ms while it
         * shrinks to half size and fades out. The icon ends half the target's width up and left of
         * the target's window location; e.g. a 120 px wide target at (100, 1800) gives (40, 1740).
         */
        private fun animateToTarget(dlg: ResultRewardDialog, targetView: EditToolView, dropIV: ImageView, isHint: Boolean, reward: Int) {
            dlg.rotateAnimation?.cancel()
            val loc = intArrayOf(0, 0)
            targetView.getLocationInWindow(loc)
            val offset = targetView.width / 2f
            dropIV.animate().setStartDelay(300L).setDuration(400L)
                    .translationX(loc[0] - offset).translationY(loc[1].toFloat() - offset).alpha(0f)
                    .scaleX(0.5f).scaleY(0.5f)
                    .withEndAction { applyRewardAndRefresh(isHint, reward, dlg) }.start()
        }

        private fun updateRotation(loadingView: ImageView, animation: ValueAnimator) {
            // animatedValue is a Float because the animator was created with ofFloat.
            loadingView.rotation = animation.animatedValue as Float
        }
    }
}
