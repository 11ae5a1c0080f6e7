/*
 * Shows the result of a finished puzzle read from a JSON intent extra: its thumbnail, piece count
 * and elapsed time, with restart and share actions. onCreate builds the screen once and finishes
 * at once if the extra is missing. It also registers with the default EventBus, which onDestroy
 * undoes, so that a later save event can hide the watermark area. Restarting clears the image's
 * saved data, opens the difficulty screen for the same image and closes this one. The back key
 * closes the screen and posts a finished event.
 */
package com.cj.business.game.result

import com.cj.R
import app.util.DisplayUtils
import app.util.JsonHelper

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cj.common.ActivityNavigation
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.imageshare.ImageShareDialog

class FinishActivity : BaseActivity() {

    private var jigsawImage: CJImage? = null
    private var thumbnailView: ImageView? = null
    private var fromPosition: String? = null

    companion object {
        private fun showResultShareDialog(activity: FinishActivity) {
            ImageShareDialog(activity, activity.jigsawImage!!).show()
        }

        /**
         * Order matters here: the data is deleted before the difficulty screen is started with the
         * same image object and origin, and then this activity closes.
         */
        fun restartWithSameImage(activity: FinishActivity) {
            activity.jigsawImage!!.deleteAllData(true)
            ActivityNavigation.startDifficultyActivity(
                activity,
                activity.jigsawImage!!,
                activity.fromPosition!!
            )
            activity.finish()
        }
    }

    /**
     * Every close, including from back or restart, fades instead of using the default transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        // Registration happens before the extra is checked, so even the early finish path is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)
        if (intent != null && intent.hasExtra("param_jigsaw_image")) {
            // A failure here is only printed, and the code below still runs.
            try {
                jigsawImage = JsonHelper.fromJson(
                    intent.getStringExtra("param_jigsaw_image"),
                    CJImage::class.java
                )
                fromPosition = intent.getStringExtra("params_from_position")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            thumbnailView = findViewById(R.id.iv_thumbnail)
            Glide.with(this@FinishActivity)
                .load(jigsawImage!!.thumbnail)
                .into(thumbnailView!!)

            // blockCount
            val blockCountView: TextView = findViewById(R.id.tv_pieces)
            val difficulty: Int = jigsawImage!!.difficulty
            val blockCount: Int = Difficulty(difficulty).blockCount
            blockCountView.text = blockCount.toString()

            // usedTime
            val timeView: TextView = findViewById(R.id.tv_time)
            val sec: Int = jigsawImage!!.sec
            val format: Format = DecimalFormat("00")
            // Splits the seconds into hours, minutes and seconds, each padded to two digits; 3725
            // gives 1, 2 and 5 and shows 01:02:05. Hours are not capped, so 100 hours shows three
            // digits.
            val h = sec / 3600
            val m = sec % 3600 / 60
            val s = sec % 3600 % 60
            timeView.text =
                format.format(h) + ":" + format.format(m) + ":" + format.format(s)
            val ivRestart: AnimationScaleLinearLayout = findViewById(R.id.ivRestart)
            val share: AnimationScaleLinearLayout = findViewById(R.id.share)
            ivRestart.setScaleValue(0.96f)
            share.setScaleValue(0.96f)
            ivRestart.setOnClickListener { v: View? ->
                restartWithSameImage(
                    this@FinishActivity
                )
            }
            // The continue button does the same as restart.
            findViewById<View>(R.id.btn_continue).setOnClickListener { v: View? ->
                restartWithSameImage(
                    this@FinishActivity
                )
            }
            share.setOnClickListener { v: View? ->
                showResultShareDialog(
                    this@FinishActivity
                )
            }
            val llWaterMark: View? = findViewById(R.id.rl_watermark)
            // Hidden here when the image already has no watermark; otherwise the save event below
            // may hide it later.
            if (jigsawImage!!.isRemovedWatermark) {
                llWaterMark!!.visibility = View.GONE
            }
            if (DisplayUtils.isLongScreen(this)) {
                val contentLayout: View? = findViewById(R.id.ll_content)
                val layoutParams =
                    contentLayout!!.layoutParams as ViewGroup.MarginLayoutParams
                // On long screens the top margin becomes half of the height value held in the
                // content's layout params.
                layoutParams.topMargin = (layoutParams.height / 2f).toInt()
                contentLayout.setLayoutParams(layoutParams)
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The activity is finished before the event is posted, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveWaterMarkFinishEvent(event: JigsawImageSaveFinishEvent) {
        // This runs on the main thread, so the view can be changed directly. Only a removed
        // watermark hides the area, and nothing shows it again.
        if (event.image!!.isRemovedWatermark) {
            val llWaterMark: View? = findViewById(R.id.rl_watermark)
            llWaterMark?.visibility = View.GONE
        }
    }
}
