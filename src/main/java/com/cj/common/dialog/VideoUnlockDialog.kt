package com.cj.common.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.util.ToastHelper
import com.bumptech.glide.Glide
import com.cj.R
import com.cj.common.ads.AdsManager
import com.cj.common.ads.SimpleAdListener
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.WatchVideoButton

/**
 * Offers a rewarded video to unlock something (a locked picture, a hint, the quadrant tool, the
 * watermark removal). The listener hears on dismiss whether the video's reward came; what is
 * unlocked is up to the caller.
 */
class VideoUnlockDialog(
    private val activity: Activity,
    private val adsPosition: String,
    listener: OnDismissListener
) : BaseDialog(activity) {

    interface OnDismissListener {
        fun onDismiss(unlocked: Boolean)
    }

    companion object {
        fun showUnlockForPixelImage(activity: Activity, image: CJImage, listener: OnDismissListener) {
            val dialog = VideoUnlockDialog(activity, AdsManager.POSITION_VIDEO_IMAGE_UNLOCK, listener)
            // Glide loads asynchronously, so the thumbnail may appear after the dialog is already
            // showing.
            Glide.with(activity).load(image.thumbnail).into(dialog.imageView)
            dialog.show()
        }

        fun showUnlockForHint(activity: Activity, listener: OnDismissListener) {
            val dialog = VideoUnlockDialog(activity, AdsManager.POSITION_VIDEO_HINT, listener)
            dialog.imageView.setImageResource(R.drawable.reward_hint)
            dialog.show()
        }

        fun showUnlockForQuadrant(activity: Activity, listener: OnDismissListener) {
            val dialog = VideoUnlockDialog(activity, AdsManager.POSITION_VIDEO_QUADRANT, listener)
            dialog.imageView.setImageResource(R.drawable.icon_reward_split)
            dialog.show()
        }

        fun showUnlockForWatermark(activity: Activity, listener: OnDismissListener) {
            val dialog = VideoUnlockDialog(activity, AdsManager.POSITION_VIDEO_WATERMARK, listener)
            dialog.imageView.setImageResource(R.drawable.ic_jigsaw_image_finish_3)
            dialog.show()
        }
    }

    /**
     * Must stay above init, which reads it; Kotlin runs property initializers and init blocks in
     * textual order.
     */
    private val mRootView = LayoutInflater.from(activity).inflate(R.layout.dialog_background_2_fg, null) as ViewGroup
    private val imageView: ImageView = mRootView.findViewById(R.id.biaotidialogread)

    /** Set only by the video's reward, so every other way out reports false. */
    private var unlocked = false

    init {
        needShowAnim = false
        val actionBtn = mRootView.findViewById<WatchVideoButton>(R.id.actionBtn)
        // Disabled until the video of this position has loaded.
        actionBtn.setData(adsPosition, activity.getString(R.string.common_claim))
        actionBtn.setOnClickListener { onWatchVideoClicked() }
        // Both close controls dismiss with unlocked still false, so the listener hears false.
        mRootView.findViewById<View>(R.id.xdialog).setOnClickListener { dismiss() }
        mRootView.findViewById<View>(R.id.denghou).setOnClickListener { dismiss() }
        setContentView(mRootView)
        resetDialogWidth()
        // Any way the dialog closes reports here, with the value unlocked has at that moment.
        setOnDismissListener { listener.onDismiss(unlocked) }
    }

    /**
     * The dialog stays open while the video plays and closes once its reward comes; a video
     * closed early leaves it open.
     */
    private fun onWatchVideoClicked() {
        val shown = AdsManager.showRewardVideo(activity, adsPosition, object : SimpleAdListener() {
            override fun reward(position: String?, rewarded: Boolean, map: HashMap<String, Any>?) {
                // An unrewarded callback changes nothing and leaves the dialog open.
                if (rewarded) {
                    unlocked = true
                    dismiss()
                }
            }
        })
        // When no video was shown, the dialog stays open and only the toast follows.
        if (!shown) {
            ToastHelper.show(R.string.videoNeedLoad, Toast.LENGTH_SHORT)
        }
    }
}
