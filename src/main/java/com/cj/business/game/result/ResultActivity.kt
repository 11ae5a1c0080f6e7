/*
 * Shows the finished-puzzle screen for a CJImage read as JSON from the intent: its thumbnail, its
 * block count and its elapsed time, plus up to two follow-up images from
 * ResultViewModel.imageList. Click and animation work sits in companion helpers that take the
 * activity as a parameter and read its private views. Thumbnail clicks, the new-game button and
 * the back key all go through finishAndNavigate, which closes with a fade and posts
 * ResultActivityFinishedEvent. The activity stays on EventBus from onCreate to onDestroy, so a
 * later JigsawImageSaveFinishEvent can hide the watermark icon.
 */
package com.cj.business.game.result

import com.cj.R
import org.greenrobot.eventbus.EventBus
import gameresult.AdPlacement
import gameresult.ResultViewModel
import gameresult.WatermarkRemover
import util.JsonParser
import util.Scheduler
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cj.common.ActivityNavigation
import com.cj.common.ads.AdsManager
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.ResultActivityFinishedEvent
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity
import com.cj.common.widget.image.ThumbnailView
import com.cj.common.widget.scale.AnimationScaleTextView
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat
import java.text.Format
import org.greenrobot.eventbus.ThreadMode

/**
 * 游戏结果
 */
class ResultActivity : BaseActivity() {

    companion object {
        const val defaultIndex = 0

        @JvmStatic
        fun animateIn(self: ResultActivity) {
            // Starts the container at twice its height below its resting place, then slides it up.
            // For a height of 400 px it starts 800 px down and reaches 0 over 600 ms after a 300
            // ms delay. It is called through post so that the height is already measured.
            self.animatedContainer!!.translationY = self.animatedContainer!!.height * 2f
            self.animatedContainer!!.alpha = 1f
            self.animatedContainer!!.animate()
                .setStartDelay(300)
                .translationY(0f)
                .setDuration(600)
                .start()
        }

        @JvmStatic
        fun finishWithoutImage(self: ResultActivity) {
            self.finishAndNavigate(null)
        }

        @JvmStatic
        fun onThumbnailClicked(self: ResultActivity, v: View) {
            self.finish()
            // The tag is 0 or 1, set in onCreate, so it picks the first or second entry of
            // imageList.
            val index = v.tag as Int
            self.finishAndNavigate(ResultViewModel.imageList[index])
        }

        @JvmStatic
        fun onSaveClicked(self: ResultActivity) {
            // Relies on jigsawImage having been parsed in onCreate.
            val image = self.jigsawImage!!
            WatermarkRemover(self, image).removeWatermark()
        }
    }

    private var jigsawImage: CJImage? = null
    private var previewImage: ImageView? = null
    private var animatedContainer: ViewGroup? = null

    /**
     * Both branches finish and post the event; only a non-null image also opens the difficulty
     * screen for that image.
     */
    private fun finishAndNavigate(jigsawImage: CJImage?) {
        if (jigsawImage != null) {
            finish()
            ActivityNavigation.startDifficultyActivity(this, jigsawImage)
            EventBus.getDefault().post(ResultActivityFinishedEvent())
        } else {
            finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
        }
    }

    override fun finish() {
        super.finish()
        // Every finish, including those from finishAndNavigate, uses the fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        EventBus.getDefault().register(this)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)
        // Without the extra, the activity closes at once and only the interstitial is shown; no
        // views are bound.
        if (intent == null || !intent.hasExtra("param_jigsaw_image")) {
            finish()
            AdsManager.showInterstitial(this, "imageExit")
            return
        }
        try {
            jigsawImage = JsonParser.fromJson(
                intent.getStringExtra("param_jigsaw_image"),
                CJImage::class.java
            )
        } catch (e: Exception) {
            // A parse failure is only printed, and jigsawImage stays null.
            e.printStackTrace()
        }

        //更多图片
        val thumbnailLayout1 = findViewById<ThumbnailView>(R.id.result_thumbnail_1)
        val thumbnailLayout2 = findViewById<ThumbnailView>(R.id.result_thumbnail_2)
        // With fewer than two images the more-images view is hidden and the thumbnails are left
        // unbound.
        if (ResultViewModel.imageList.size < 2) {
            findViewById<View>(R.id.imgMoreImage).visibility = View.GONE
        } else {
            val thumbChoseListener = View.OnClickListener {
                onThumbnailClicked(this, it)
            }
            // The tags are the imageList indices that onThumbnailClicked reads back.
            thumbnailLayout1.tag = 0
            thumbnailLayout2.tag = 1
            thumbnailLayout1.setTouchAnimation(true)
            thumbnailLayout1.loadThumbImage(ResultViewModel.imageList[0])
            thumbnailLayout1.setOnClickListener(thumbChoseListener)

            thumbnailLayout2.setTouchAnimation(true)
            thumbnailLayout2.loadThumbImage(ResultViewModel.imageList[1])
            thumbnailLayout2.setOnClickListener(thumbChoseListener)
        }

        //缩略图
        previewImage = findViewById(R.id.result_img)
        val thumbnail = jigsawImage!!.thumbnail
        Glide.with(this)
            .load(thumbnail)
            .into(previewImage!!)

        val imageBlocks = findViewById<TextView>(R.id.imgBlocks)
        imageBlocks.text = Difficulty(jigsawImage!!.difficulty).blockCount.toString()

        val imageTime = findViewById<TextView>(R.id.imgTime)
        val time = jigsawImage!!.sec
        val df: Format = DecimalFormat("00")

        // 3725 seconds gives 1 hour with 125 left, which is 2 minutes and 5 seconds, so
        // "01:02:05". The "00" pattern pads each part to at least two digits.
        val hours = time / 3600
        val remainingSeconds = time % 3600
        val minutes = remainingSeconds / 60
        val seconds = remainingSeconds % 60

        imageTime.text = df.format(hours) + ":" + df.format(minutes) + ":" + df.format(seconds)
        findViewById<View>(R.id.imgSaveButton).setOnClickListener(View.OnClickListener {
            onSaveClicked(this)
        })
        val imgWaterMarkIcon = findViewById<View>(R.id.imgWaterMarkIcon)
        // An image that is already free of its watermark hides the icon at once; otherwise the
        // save event can hide it later.
        if (jigsawImage!!.isRemoveWatermark) {
            imgWaterMarkIcon.visibility = View.GONE
        }
        animatedContainer = findViewById(R.id.animatedContainer)
        // Posting defers the animation until after layout, when the height is known.
        animatedContainer!!.post { animateIn(this) }
        val newGameText = findViewById<AnimationScaleTextView>(R.id.imgBtnNewMap)
        newGameText.setScaleValue(0.96f)
        newGameText.setOnClickListener { finishWithoutImage(this) }

        Scheduler.schedule(AdPlacement, 1300)
        AdsManager.showInterstitial(this, "imageExit")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true keeps the default back handling from running; this leaves the same way as
        // the new-game button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndNavigate(null)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * MAIN thread mode keeps the view change on the UI thread whatever thread posted the event.
     * The icon is hidden only when the saved image reports its watermark removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveWaterMarkFinishEvent(event: JigsawImageSaveFinishEvent) {
        val jigsawImage = event.image
        if (jigsawImage.isRemoveWatermark) {
            val imgWaterMarkIcon =  findViewById<View>(R.id.imgWaterMarkIcon)
            imgWaterMarkIcon?.visibility = View.GONE
        }
    }

}
