/*
 * Shows a reward dialog that grants one unit of a tool, a hint for difficulty 0 or 1 and a
 * split-group tool otherwise. The tool is granted either directly or multiplied by a rate picked
 * from a sweeping indicator. ScrollRateLayout calls back on each grid change, so the rate label
 * tracks currentRate. The double-claim button freezes the sweep and reads the rate before
 * requesting an ad. Every path that earns a reward goes through giveReward, which lets only the
 * first call proceed and chains animations: the reward icon fades in and flies to the matching
 * badge, then applyRewardCount updates UserProxy, refreshes both badges and dismisses the dialog.
 */
package com.cj.common.dialog

import com.cj.R
import app.util.ToastHelper
import app.util.DisplayUtils
import app.util.MainThreadUtils
import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.cj.business.game.edit.widget.EditToolView
import com.cj.common.ads.AdsManager
import com.cj.common.ads.SimpleAdListener
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.user.UserProxy
import com.cj.common.widget.scale.AnimationScaleTextView
import java.util.HashMap

class ResultRewardRate3Dialog(context: Activity, var image: CJImage) :
    BaseDialog(context, R.style.TransparentDialog) {

    private val mRootView: ViewGroup
    private val mImageIV: ImageView
    private val mActionBtn: LinearLayout
    private val toolTv: TextView
    private val mHintEVT: EditToolView
    private val mSplitGroupEVT: EditToolView
    private var scrollRateView: ScrollRateLayout? = null
    private var rotateAnimation: ValueAnimator? = null
    private var rewardGiven = false

    init {

        needShowAnim = false

        mRootView =
            LayoutInflater.from(context).inflate(R.layout.dialog_result_reward_rate_3, null) as ViewGroup
        mImageIV = mRootView.findViewById(R.id.imageIV)
        mActionBtn = mRootView.findViewById(R.id.actionBtn)
        val scaleTv = mRootView.findViewById<AnimationScaleTextView>(R.id.do_claim_tv)
        toolTv = mRootView.findViewById(R.id.toolTv)
        scaleTv.setScaleValue(0.96f)
        // The plain claim always grants a multiplier of 1, whatever the indicator shows.
        scaleTv.setOnClickListener { onRewardClick(it) }
        scrollRateView = mRootView.findViewById(R.id.scroll_rate_v)

        var label = context.getString(R.string.common_claim)
        val rateTv = mRootView.findViewById<TextView>(R.id.rate_tv)
        // Posted so the sweep starts after layout, because ScrollRateLayout sizes its travel from
        // its own width, which is still zero before the first layout pass.
        mRootView.post { playRateScroll(rateTv, label) }

        // Difficulty 0 or 1 offers a hint and any other value offers the split-group tool.
        // giveReward repeats the same test to pick the target badge, so the two checks must stay
        // in step.
        if (image.difficulty == 0 || image.difficulty == 1) {
            toolTv.text = " ${context.getString(R.string.hint)} + 1 "
            Glide.with(context).load(R.drawable.ic_hint_type).into(mImageIV)
        } else {
            toolTv.text = " ${context.getString(R.string.remove_frame)} + 1 "
            Glide.with(context).load(R.drawable.a_group_tool_icon).into(mImageIV)
        }
        setContentView(mRootView)
        resetDialogWidth()

        mActionBtn.setOnClickListener {
            onDoubleClaimClick(context, it)
        }

        val rotImageView = mRootView.findViewById<ImageView>(R.id.light_bg)
        rotateAnimation?.cancel()
        // Spins the light background through one full turn every 22 seconds until
        // animateRewardToTarget cancels it.
        rotateAnimation = ValueAnimator.ofFloat(0f, 360f)
        rotateAnimation?.apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            duration = 22000
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                rotImageView.rotation = value
            }
            start()
        }
        setCanceledOnTouchOutside(false)
        // Back press and outside touches cannot close the dialog. Within this class it is
        // dismissed only after a reward has been applied.
        setCancelable(false)

        mHintEVT = mRootView.findViewById(R.id.hintEVT)
        mSplitGroupEVT = mRootView.findViewById(R.id.groupEVT)
        // Badges show the current counts now and are refreshed again in applyRewardCount after the
        // reward is added.
        mSplitGroupEVT.setBadgeCount(UserProxy.splitGroupCount, false)
        mHintEVT.setBadgeCount(UserProxy.hintCount, false)

        // Fades the whole dialog in over 700 ms.
        mRootView.animate().alpha(1f).setDuration(700).start()
    }

    private fun onRewardClick(v: View) {
        giveReward(1)
    }

    private fun playRateScroll(rateTv: TextView, label: String) {
        scrollRateView?.playScrollAnimation(Runnable {
            setRateLabelText(rateTv, label, this)
        })
    }

    private fun onDoubleClaimClick(context: Activity, view: View) {
        // Freezes the indicator and captures the rate at tap time. The ad's later reward callback
        // uses this captured value rather than wherever the indicator would have moved.
        scrollRateView!!.pauseScrollAnimation()
        val rate = scrollRateView!!.currentRate

        val adShown = AdsManager.showRewardVideo(
            context,
            AdsManager.POSITION_VIDEO_DOUBLE,
            object : SimpleAdListener() {
                override fun reward(placementId: String?, rewarded: Boolean, extra: HashMap<String, Any>?) {
                    giveReward(rate)
                }
            })
        // Falls back to an interstitial when no rewarded video could be shown. If that also fails,
        // a toast appears and the sweep resumes so the user can try again.
        if (!adShown) {
            val shown = AdsManager.showInterstitial(context,
                AdsManager.POSITION_INTER_BACKGROUND,
                object : SimpleAdListener() {
                    // the SDK reports an interstitial's close as reward(placement, true)
                    override fun reward(placementId: String?, rewarded: Boolean, extra: HashMap<String, Any>?) {
                        AdsManager.updateLastInterShowTime()
                        giveReward(rate)
                    }
                },
                false
            )
            if (!shown) {
                ToastHelper.show(R.string.no_ad, Toast.LENGTH_SHORT)
                scrollRateView?.resumeScrollAnimation()
            }
        }
    }

    fun giveReward(rate: Int) {
        // One reward per dialog: a second tap or a late ad reward does nothing.
        if (rewardGiven) return
        rewardGiven = true
        // Hides the button row and reveals the received row before positioning the reward icon.
        val layoutBtnsGroup: View = mRootView.findViewById(R.id.btns_ll)
        val layoutReceivedGroup = mRootView.findViewById<View>(R.id.hint_ll)
        val reapImg = mRootView.findViewById<ImageView>(R.id.reap_tool_icon)
        layoutBtnsGroup.animate().alpha(0f).setDuration(300).start()
        layoutReceivedGroup.animate().alpha(1f).setDuration(300).start()
        val giveHint = image.difficulty == 0 || image.difficulty == 1
        val targetETV = if (giveHint) mHintEVT else mSplitGroupEVT
        reapImg.setImageResource(if (giveHint) R.drawable.ic_hint_type_reward else R.drawable.a_group_tool_icon_reward)
        val targetLocation = IntArray(2)
        mImageIV.getLocationInWindow(targetLocation)
        // Centers the icon horizontally and places it d_45 below the top of the tool image. For
        // example, a 1080 px screen and a 120 px icon give translationX 480.
        reapImg.translationX = (DisplayUtils.getScreenWidth(context) - reapImg.width) / 2f
        reapImg.translationY = context.resources.getDimension(R.dimen.d_45) + targetLocation[1] * 1f
        reapImg.animate()
            .alpha(1f).setStartDelay(200).setDuration(300)
            .withEndAction { animateRewardToTarget(targetETV, reapImg, giveHint, rate) }
            .start();
    }

    private fun animateRewardToTarget(
        targetETV: EditToolView,
        reapImg: ImageView,
        giveHint: Boolean,
        rate: Int,
    ) {
        // Both animations stop once the reward is in flight, so the rate label and the background
        // stay still.
        rotateAnimation?.cancel()
        scrollRateView?.stopScrollAnimation()
        val targetLocation = IntArray(2)
        targetETV.getLocationInWindow(targetLocation)
        // Offsets by half the badge width so the icon lands over the badge. The icon ends at half
        // scale and fully transparent.
        val halfSize = targetETV.width / 2f
        reapImg.animate()
            .setStartDelay(300)
            .setDuration(400)
            .translationX(targetLocation[0] * 1f - halfSize)
            .translationY(targetLocation[1] * 1f - halfSize)
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .withEndAction { applyRewardCount(giveHint, rate, this) }
            .start()
    }

    private fun applyRewardCount(
        giveHint: Boolean,
        rate: Int,
        resultRewardRateDialog: ResultRewardRate3Dialog,
    ) {
        // Adds rate units; for example, a captured rate of 3 on a difficulty 2 image adds three
        // split-group tools.
        if (giveHint) {
            UserProxy.incrementHint(rate)
        } else
            UserProxy.incrementSplitGroup(rate)
        mSplitGroupEVT.setBadgeCount(UserProxy.splitGroupCount, false)
        mHintEVT.setBadgeCount(UserProxy.hintCount, false)
        // Dismisses 100 ms later, after both badges have been refreshed.
        MainThreadUtils.postDelayed({ dismissSafely(resultRewardRateDialog) }, 100)
    }

    private fun dismissSafely(resultRewardRateDialog: ResultRewardRate3Dialog) {
        resultRewardRateDialog.apply {
            try {
                // Exceptions from dismiss are printed instead of thrown, so the posted callback
                // does not propagate them.
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setRateLabelText(
        rateTv: TextView,
        label: String,
        dialog: ResultRewardRate3Dialog,
    ) {
        // Runs on every grid change; for example, gridIndex 2 shows the claim label followed by
        // ×3.
        rateTv.setText("$label ×${dialog.scrollRateView!!.currentRate}")
    }

}
