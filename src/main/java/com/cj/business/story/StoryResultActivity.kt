/*
 * Shows the result for one CJImage, passed as JSON in the "param_jigsaw_image" extra: its
 * thumbnail, the block count for its difficulty, and its play time as hh:mm:ss. When
 * "param_from_edit" is true it also sends analytics, offers a reward dialog and shows an
 * interstitial ad. The close button, the back key and the next layout all finish the activity and
 * post ResultActivityFinishedEvent. Next also starts the finish activity, and share opens
 * ImageShareDialog. EventBus registration lasts from onCreate to onDestroy so that a later save
 * event can hide the edit button.
 */
package com.cj.business.story

import com.cj.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import app.imageshare.ImageShareDialog
import app.util.JsonHelper
import com.cj.business.me.ImageCache
import com.cj.business.me.StoryRepository
import com.cj.common.ActivityNavigation
import com.cj.common.ads.AdsManager
import com.cj.common.analyze.Analyze
import com.cj.common.dialog.ResultRewardDialog
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.ResultActivityFinishedEvent
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity
import com.cj.common.widget.scale.AnimationScaleLinearLayout
import java.text.DecimalFormat
import java.text.Format
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class StoryResultActivity : BaseActivity() {
    private var image: CJImage? = null
    private var imageView: ImageView? = null
    private var fromEdit: Boolean = false

    /**
     * This is read from "params_from_position". It is sent with the finish analytics and passed on
     * to the finish activity.
     */
    private var position: String? = null

    /**
     * Every exit path gets the fade transition, including the early finish in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        EventBus.getDefault().register(this)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)
        // Without the extra, no views are set up and fromEdit stays false, so no ad is shown
        // either.
        if (intent == null || !intent.hasExtra("param_jigsaw_image")) {
            finish()
        } else {
            try {
                // A parse failure is caught below and only printed. Setup then continues, using
                // image.
                image = JsonHelper.fromJson<CJImage?>(
                    intent.getStringExtra("param_jigsaw_image"),
                    CJImage::class.java
                )
                fromEdit = intent.getBooleanExtra("param_from_edit", false)

                position = intent.getStringExtra("params_from_position")
                if (fromEdit) {
                    Analyze.sendImageFinishEvent(image!!, position!!)
                    try {
                        val finishedCount: Int = ImageCache.getFinishedImages().size
                        // Only counts from 1 to 6 send an event. For example, 3 sends
                        // "aeo_image_finish_3", while 0 or 7 send nothing.
                        if (finishedCount in 1..6) {
                            Analyze.sendEvent("aeo_image_finish_" + ImageCache.getFinishedImages().size)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // 领取奖励
                    ResultRewardDialog.showRewardForCJImage(this, image!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            imageView = findViewById(R.id.image_view)
            Glide.with(this)
                .load(image!!.thumbnail)
                .into(imageView!!)

            val textBlockCount = findViewById<TextView>(R.id.text_block_count)
            textBlockCount.text = Difficulty(image!!.difficulty).blockCount.toString()
            val textPlayTime = findViewById<TextView>(R.id.text_play_time)

            // sec is a total number of seconds. For example, 3725 gives hour 1, min 2 and sec 5,
            // shown as "01:02:05". The "00" pattern pads to two digits but does not cut off hours
            // above 99.
            val runningSec = image!!.sec
            val format: Format = DecimalFormat("00")
            val hour = runningSec / 3600
            val min = runningSec % 3600 / 60
            val sec = runningSec % 3600 % 60
            textPlayTime.text = format.format(hour) + ":" + format.format(min
            ) + ":" + format.format(sec)

            val btnClose = findViewById<View>(R.id.btn_close)
            btnClose.setOnClickListener { closeAndNotify(this@StoryResultActivity) }


            val btnShare = findViewById<View>(R.id.btn_share)
            btnShare.setOnClickListener { v -> showImageDialog(this@StoryResultActivity) }

            val btnEdit = findViewById<View>(R.id.btn_edit)
            // An image whose watermark is already removed never shows the edit button. The save
            // handler below also hides it later.
            if (image!!.isRemovedWatermark) {
                btnEdit.visibility = View.GONE
            }

            val nextLayout = findViewById<AnimationScaleLinearLayout>(R.id.next_layout)
            // The next layout is made visible only when the image's story is complete. Otherwise
            // it keeps its visibility from the layout file.
            if (StoryRepository.isStoryComplete(image!!.id)) {
                nextLayout.visibility = View.VISIBLE
            }
            nextLayout.setScaleValue(0.96f)

            nextLayout.setOnClickListener { view -> finishAndNavigate(this@StoryResultActivity) }
        }


        // This sits outside the else branch, but fromEdit can only be true once the extras have
        // been read.
        if (this.fromEdit) {
            AdsManager.showInterstitial(this, "imageExit")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key does the same as the close button and returns true, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private fun closeAndNotify(activity: StoryResultActivity) {
            activity.finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
        }

        /**
         * The order is: finish, post the event, then start the finish activity with the same image
         * and position.
         */
        private fun finishAndNavigate(activity: StoryResultActivity) {
            activity.finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
            ActivityNavigation.startFinishActivity(activity, activity.image!!, activity.position!!)
        }

        private fun showImageDialog(activity: StoryResultActivity) {
            val shareDialog = ImageShareDialog(activity, activity.image!!)
            shareDialog.show()
        }
    }

    /**
     * This receives every save event whatever the image, and acts only when the saved image has
     * its watermark removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveWaterMarkFinishEvent(imageSaveFinishEvent: JigsawImageSaveFinishEvent) {
        if (imageSaveFinishEvent.image.isRemovedWatermark) {
            val btnEdit: View? = findViewById<View?>(R.id.btn_edit)
            if (btnEdit != null) {
                btnEdit.visibility = View.GONE
            }
        }
    }
}
