/*
 * Shows the result screen for a finished jigsaw image. It reads the image and its source position
 * from the fragment arguments, sends completion analytics, and fills in the block count and
 * elapsed time. It also wires up the share button, two recommendation thumbnails and the
 * back-to-home button, then runs staggered fade and slide animations. Registering with EventBus in
 * onCreate and unregistering in onDestroy lets the screen reveal the ad content area, log
 * impressions of recommended thumbnails, and hide the avatar once a watermark is removed. The back
 * key, the home button and thumbnail clicks all leave through finishAndNavigate.
 */
package com.cj.business.game.result

import com.cj.R
import app.imageshare.ImageShareDialog
import app.imageshare.RecommendManager
import app.util.JsonHelper
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cj.business.me.ImageCache
import com.cj.common.ActivityNavigation
import com.cj.common.AppSetting
import com.cj.common.ads.AdsManager
import com.cj.common.ads.SimpleAdListener
import com.cj.common.analyze.Analyze
import com.cj.common.dialog.ResultRewardDialog
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.event.EditImageMoveFinishEvent
import com.cj.common.model.event.ImageThumbnailLoadFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.ResultActivityFinishedEvent
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.ui.BaseFragment
import com.cj.common.widget.image.ThumbnailView
import com.cj.common.widget.scale.AnimationScaleTextView
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NormalResultFragment : BaseFragment() {
    /**
     * Ad content area, kept at alpha 0 until EditImageMoveFinishEvent arrives; it stays null when
     * arguments were missing, so that handler's safe call then does nothing.
     */
    private var fadeInView: ViewGroup? = null
    private lateinit var slideInView: ViewGroup
    /**
     * Parsed from the JSON argument and read with !! everywhere after parsing.
     */
    private var cjImage: CJImage? = null
    private var fromPosition: String? = null
    /**
     * The watermark handler reads this, so it assumes onCreateView has already run.
     */
    private lateinit var rootView: ViewGroup

    companion object {
        /**
         * Index of the first recommended image; the second thumbnail uses index 1.
         */
        private const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so events are received for the whole
        // fragment lifetime until onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and not attached; the fragment returns it as its view.
        rootView = LayoutInflater.from(context).inflate(
            R.layout.fragment_result,
            null, false
        ) as ViewGroup

        // Without arguments the activity is finished and the bare inflated layout is returned with
        // nothing bound.
        if (arguments == null) {
            requireActivity().finish()
        } else {
            // A parse failure, or a missing position making the !! throw, is only logged and view
            // setup continues.
            try {
                val cjImageJSON = requireArguments().getString("param_jigsaw_image")
                cjImage = JsonHelper.fromJson(cjImageJSON, CJImage::class.java)
                fromPosition = requireArguments().getString("params_from_position")
                Analyze.sendImageFinishEvent(cjImage!!, fromPosition!!)

                try {
                    val size = ImageCache.getFinishedImages().size
                    // Only counts 1 to 6 produce an event, for example 3 finished images sends
                    // "aeo_image_finish_3"; 0 or 7 and above send nothing.
                    if (size in 1..6) {
                        Analyze.sendEvent("aeo_image_finish_" + ImageCache.getFinishedImages().size)
                    }
                    // For a user with useDay of 0 or less finishing a daily image, the stored
                    // counter defaults to 0 and is incremented before use, so the first such
                    // finish sends "aeo_daily_finish1" and stores 1.
                    if (AppSetting.useDay <= 0 && cjImage!!.isDailyImage) {
                        val useFinishDailyImg = AppSetting.getKV().decodeInt("KEY_NEW_USER_DAILY_IMG_COUNT", 0) + 1
                        Analyze.sendEvent("aeo_daily_finish$useFinishDailyImg")
                        AppSetting.getKV().encode("KEY_NEW_USER_DAILY_IMG_COUNT", useFinishDailyImg)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            val thumbnailView1 = rootView.findViewById<ThumbnailView>(R.id.ivThumbnail1)
            val thumbnailView2 = rootView.findViewById<ThumbnailView>(R.id.ivThumbnail2)
            // Both thumbnails need an image, so fewer than two recommendations hides the whole
            // area.
            if (RecommendManager.recommendedImages.size < 2) {
                rootView.findViewById<View>(R.id.llRecommendArea).visibility = View.GONE
            } else {
                // One listener serves both thumbnails, and the Int tag set below picks which
                // recommended image to open.
                val listener = View.OnClickListener { view ->
                    val index = view.tag as Int
                    finishAndNavigate(RecommendManager.recommendedImages[index])
                }
                thumbnailView1.tag = DEFAULT_INDEX
                thumbnailView2.tag = 1
                thumbnailView1.setTouchAnimation(true)
                thumbnailView1.loadThumbImage(RecommendManager.recommendedImages[DEFAULT_INDEX])
                thumbnailView1.setOnClickListener(listener)
                thumbnailView2.setTouchAnimation(true)
                thumbnailView2.loadThumbImage(RecommendManager.recommendedImages[1])
                thumbnailView2.setOnClickListener(listener)
            }
            rootView.findViewById<TextView>(R.id.tvBlockCount).text =
                Difficulty(cjImage!!.difficulty).blockCount.toString()
            val costTimeTextView = rootView.findViewById<TextView>(R.id.tvCostTime)
            val second = cjImage!!.sec
            val decimalFormat = DecimalFormat("00")
            // Splits total seconds into h:m:s, for example 3725 gives 1 h, 2 min, 5 s, shown as
            // "01:02:05"; the "00" pattern pads to two digits but does not cap hours above 99.
            val hour = second / 3600
            val minute = second % 3600 / 60
            // The extra % 3600 does not change the result, which equals second % 60.
            val secondOfMinute = second % 3600 % 60
            costTimeTextView.text = "${decimalFormat.format(hour)}:${decimalFormat.format(minute)}:${
                decimalFormat.format(
                    secondOfMinute
                )
            }"
            val llShare = rootView.findViewById<View>(R.id.llShare)
            llShare.setOnClickListener {
                ImageShareDialog(requireActivity(), cjImage!!).show()
            }
            val avatarView = rootView.findViewById<View>(R.id.cvAvatar)
            // With the watermark already removed the avatar is hidden; otherwise it fades in on
            // the same 1600 ms delay as the share button.
            if (cjImage!!.isRemovedWatermark) {
                avatarView.visibility = View.GONE
            } else {
                avatarView.alpha = 0f
                avatarView.animate()
                    .setStartDelay(1600L)
                    .alpha(1f)
                    .setDuration(300L)
                    .start()
            }
            // The ad flow runs from the end action, so it starts only after the share button
            // finishes fading in.
            llShare.alpha = 0f
            llShare.animate()
                .setStartDelay(1600L)
                .alpha(1f)
                .setDuration(300L)
                .withEndAction {
                    // Once the share button is shown, try the exit interstitial; fall back to the reward dialog
                    try {
                        // requireActivity throws if the fragment is detached by the time the
                        // animation ends; the catch below logs that.
                        val activity = requireActivity()
                        // A false return means no interstitial was shown, so the reward dialog
                        // opens at once; otherwise it opens from the listener's reward callback.
                        if (!AdsManager.showInterstitial(
                                activity,
                                "imageExit",
                                object : SimpleAdListener() {
                                    override fun reward(placement: String?, result: Boolean, bundle: HashMap<String, Any>?) {
                                        ResultRewardDialog.showRewardForCJImage(activity, cjImage!!)
                                    }
                                }
                            )
                        ) {
                            ResultRewardDialog.showRewardForCJImage(
                                activity,
                                cjImage!!
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .start()
            slideInView = rootView.findViewById(R.id.llResultArea)
            // Posted so the view has been laid out and its height is known; it starts two heights
            // below its place and slides up over 1000 ms after a 600 ms delay.
            slideInView.post {
                slideInView.translationY = slideInView.height * 2f
                slideInView.alpha = 1f
                slideInView.animate()
                    .setStartDelay(600L)
                    .translationY(0f)
                    .setDuration(1000L)
                    .start()
            }
            val btnBackToHome = rootView.findViewById<AnimationScaleTextView>(R.id.btnBackToHome)
            btnBackToHome.setScaleValue(0.96f)
            btnBackToHome.setOnClickListener {
                finishAndNavigate(null)
            }
            // Hidden here and made visible only by onEditImageMoveFinishEvent.
            fadeInView = rootView.findViewById(R.id.cvAdContentArea)
            fadeInView!!.alpha = 0f
            val imageView = rootView.findViewById<ImageView>(R.id.ivProduct)
            val ivClose = rootView.findViewById<ImageView>(R.id.ivClose)
            Glide.with(this)
                .load(cjImage!!.thumbnail)
                .into(imageView)
            Glide.with(this)
                .load(R.drawable.link)
                .into(ivClose)
            val llVideoAdMark = rootView.findViewById<ViewGroup>(R.id.llVideoAdMark)
            llVideoAdMark.alpha = 0f
            // Starts offset down by the x56 dimension and slides up while fading in, on the same
            // timing as the result area.
            llVideoAdMark.translationY = requireContext().resources.getDimension(R.dimen.x56)
            llVideoAdMark.animate()
                .setStartDelay(600L)
                .alpha(1f)
                .translationY(0f)
                .setDuration(1000L)
                .start()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reveals the ad content area hidden during view setup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditImageMoveFinishEvent(event: EditImageMoveFinishEvent) {
        fadeInView?.alpha = 1f
    }

    /**
     * Sends a "recommend" impression for every recommended image whose id matches the loaded
     * thumbnail; failures are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageThumbnailLoadFinishEvent(event: ImageThumbnailLoadFinishEvent) {
        try {
            for (otherImage in RecommendManager.recommendedImages) {
                if (otherImage.id == event.imageId) {
                    Analyze.sendImpressionEvent(otherImage, "recommend")
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The back key is consumed and leaves like the home button; other keys go to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndNavigate(null)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Hides the avatar whenever the saved image in the event has its watermark removed, without
     * checking that it is the image shown here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveWaterMarkFinishEvent(event: JigsawImageSaveFinishEvent) {
        if (event.image.isRemovedWatermark) {
            // A safe call guards against the avatar view not being found.
            rootView.findViewById<View>(R.id.cvAvatar)?.visibility = View.GONE
        }
    }

    /**
     * A null image means return home, a locked image goes through the unlock dialog, and any other
     * image opens the difficulty screen directly; each path that leaves posts
     * ResultActivityFinishedEvent.
     */
    private fun finishAndNavigate(navToImage: CJImage?) {
        if (navToImage == null) {
            requireActivity().finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
        } else if (navToImage.isNeedUnlock)
            VideoUnlockDialog.showUnlockForPixelImage(
                requireActivity(),
                navToImage,
                object : VideoUnlockDialog.OnDismissListener {
                    override fun onDismiss(result: Boolean) {
                        // A false result keeps the result screen open and navigates nowhere.
                        if (result) {
                            // finish() only schedules the close, so requireActivity still returns
                            // the activity that starts the next screen.
                            requireActivity().finish()
                            ActivityNavigation.startDifficultyActivity(
                                requireActivity(),
                                navToImage,
                                "recommend"
                            )
                            // Tells other subscribers the result screen has closed, the same as on
                            // the other exit paths.
                            EventBus.getDefault().post(ResultActivityFinishedEvent())
                        }
                    }
                })
        else {
            // Same order as the unlocked path: finish, start the difficulty screen with
            // "recommend", then post the event.
            requireActivity().finish()
            ActivityNavigation.startDifficultyActivity(
                requireActivity(),
                navToImage,
                "recommend"
            )
            EventBus.getDefault().post(ResultActivityFinishedEvent())
        }
    }
}
