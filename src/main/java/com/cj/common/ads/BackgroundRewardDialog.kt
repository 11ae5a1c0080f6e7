/*
 * Dialog that offers a reward for watching the background rewarded video, shown by AdsManager when
 * the app returns to the edit screen. Each close raises a stored count that AdsManager uses to
 * prefer interstitials after two closes. Watching resets that count and records the time for the
 * weekly reset. The reward is a hint or a split group, chosen by the difficulty of the image being
 * edited.
 */
package com.cj.common.ads

import com.cj.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.common.AppSetting
import com.cj.common.dialog.BaseDialog
import com.cj.common.model.user.UserProxy
import com.cj.common.widget.WatchVideoButton
import java.util.HashMap

class BackgroundRewardDialog(context: Activity) : BaseDialog(context) {

    companion object {
        var hasInstance = false

        /**
         * hasInstance is set after show() and cleared in dismiss(), so only one dialog exists at a
         * time; a second call returns false.
         */
        fun showIfCan(activity: Activity): Boolean {
            if (!hasInstance) {
                BackgroundRewardDialog(activity).show()
                hasInstance = true
                return true
            }

            return false
        }
    }

    private val mRootView by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_background_2_fg, null) as ViewGroup
    }

    private val actionBtn by lazy {
        return@lazy mRootView.findViewById<WatchVideoButton>(R.id.actionBtn)
    }

    private var isHint = false

    init {
        needShowAnim = false
        actionBtn.setData(AdsManager.POSITION_VIDEO_BACKGROUND, context.getString(R.string.common_claim))

        try {
            // Difficulty below 2 selects the hint reward and its image. With no editing image, the
            // !! throws, the exception is caught and isHint stays false, so a split group is
            // granted.
            val image = EditCanvasMetrics.getEditingImage()!!
            isHint = image.difficulty < 2

            val imageView = mRootView.findViewById<ImageView>(R.id.biaotidialogread)
            if (isHint) {
                imageView.setImageResource(R.drawable.reward_hint)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mRootView.findViewById<View>(R.id.xdialog).setOnClickListener { onCloseClicked(it) }
        mRootView.findViewById<View>(R.id.denghou).setOnClickListener { onCloseClicked(it) }
        actionBtn.setOnClickListener { onWatchVideoClicked(context, it) }

        setContentView(mRootView)
        resetDialogWidth()

        setCancelable(false)
        mRootView.setOnClickListener {
        }
    }

    /**
     * Each close adds one; at two closes AdsManager tries an interstitial before this dialog.
     */
    private fun onCloseClicked(view: View) {
        val cnt = AppSetting.getKV().decodeInt(AppSetting.KEY_BG_2_FG_VIDEO, 0)
        AppSetting.getKV().encode(AppSetting.KEY_BG_2_FG_VIDEO, cnt + 1)
        dismiss()
    }

    /**
     * The dialog closes right away; the reward arrives later through the listener, even if no
     * video was shown.
     */
    private fun onWatchVideoClicked(activity: Activity, view: View) {
        AppSetting.getKV().encode(AppSetting.KEY_BG_2_FG_VIDEO, 0)
        AppSetting.getKV().encode(AppSetting.KEY_BG_2_FG_VIDEO_LAST_TIME, System.currentTimeMillis())
        AdsManager.showRewardVideo(activity, AdsManager.POSITION_VIDEO_BACKGROUND, object : SimpleAdListener() {
            override fun reward(position: String?, rewarded: Boolean, map: HashMap<String, Any>?) {
                if (rewarded) {
                    giveReward()
                }
            }
        })
        dismiss()
    }

    private fun giveReward() {
        // Postpones the next interstitial by the full 30-second gap after a rewarded watch.
        AdsManager.updateLastInterShowTime()
        if (isHint) UserProxy.incrementHint(1)
        else UserProxy.incrementSplitGroup(1)
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        hasInstance = false
    }
}
