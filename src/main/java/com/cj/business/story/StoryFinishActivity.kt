/*
 * Completion screen for a story. It reads the finished image from the intent as JSON, finds the
 * story that owns it, and shows the story name with its thumbnails in a four-slot or six-slot
 * template. Its buttons close the screen, reopen the story details, or share the result. Sharing
 * builds an off-screen copy of the same template, loads the thumbnails on a background thread,
 * writes the picture as a PNG and offers it through a FileProvider share chooser. The activity
 * listens on EventBus from onCreate to onDestroy for a watermark-removal event, and the back key
 * also posts ResultActivityFinishedEvent.
 */
package com.cj.business.story

import app.util.AsyncRunner
import app.util.DisplayUtils
import app.util.JsonHelper
import app.util.LoadingDialogHelper
import app.util.ToastHelper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.FutureTarget
import com.cj.R
import com.cj.business.me.StoryRepository
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.ResultActivityFinishedEvent
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity
import com.cj.common.ui.SecondActivity
import com.cj.common.widget.scale.AnimationScaleLinearLayout

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StoryFinishActivity : BaseActivity() {


    /**
     * Filled in onCreate from the image id passed in the intent; it stays null if parsing or the
     * lookup fails.
     */
    private var story : CJStory? = null;
    private var fromPosition : String? = null;


    companion object {

        /**
         * Finishes right after starting the detail screen, so going back from details skips this
         * screen.
         */
        fun openStoryDetails(activity:StoryFinishActivity){
            // Both values use !!, so this throws if the story lookup failed or
            // "params_from_position" was absent; StoryAdapter and MeStoryAdapter pass it.
            SecondActivity.toStoryDetailsActivity(activity,activity.story!!,activity.fromPosition!!)
            activity.finish()
        }

        /**
         * Builds the share picture off screen from view_share_story plus the same template used on
         * screen, renders it to a PNG in the app's share folder and opens a share chooser. The
         * loading dialog shown first is dismissed on every exit: in the share block, the error
         * block, or the outer catch.
         */
        fun shareStoryImage(activity:StoryFinishActivity){
            try {
                LoadingDialogHelper.showDialog(activity,false)
                val view = LayoutInflater.from(activity).inflate(R.layout.view_share_story, null, false);
                val parent = view.findViewById<ViewGroup>(R.id.story_result_share_rl)

                val ids = ArrayList<Int>()
                ids.add(R.id.story_result_image_template_image_1)
                ids.add(R.id.story_result_image_template_image_2)
                ids.add(R.id.story_result_image_template_image_3)
                ids.add(R.id.story_result_image_template_image_4)

                val story = activity.story!!
                // More than four images selects the larger template, which has six slots;
                // otherwise the four-slot one. Each slot takes the image at the same index, and
                // slots past the last image stay empty.
                val templateId = if(story.images!!.size>4) R.layout.view_story_result_image_8_template else R.layout.view_story_result_image_4_template;
                if(templateId== R.layout.view_story_result_image_8_template){
                    ids.add(R.id.story_result_image_template_image_5)
                    ids.add(R.id.story_result_image_template_image_6)

                }
                val templateView = LayoutInflater.from(activity).inflate(templateId, null, false);

                // The template is centred inside the share container, whose height is fixed by the
                // measure spec below.
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                parent.addView(templateView, params)

                // The view is never attached to a window, so it is measured and laid out by hand.
                // Without this its size stays zero, the slot sizes passed to Glide are zero and
                // the bitmap cannot be created. Example: a 1080 px screen with dp_25 at 75 px
                // gives a 1080 x 1155 px picture.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(activity), View.MeasureSpec.EXACTLY)
                val heightSpec =  View.MeasureSpec.makeMeasureSpec((DisplayUtils.getScreenWidth(activity) + activity.resources.getDimension(R.dimen.dp_25)).toInt(), View.MeasureSpec.EXACTLY)
                view.measure(widthSpec, heightSpec)
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)

                val dp9 = activity.resources.getDimension(R.dimen.dp_9).toInt()
                // Each slot is paired with its pending load so the background step can wait for
                // every image before drawing.
                val loads = ArrayList<Pair<ImageView, FutureTarget<Drawable>>>()
                // Slots beyond the image count stay empty, and images beyond the slot count are
                // left out.
                for(i in 0 until minOf(ids.size, story.images!!.size)){
                    val cjImage = story.images!![i]
                    val picView =  parent.findViewById<ImageView>(ids[i])
                    loads.add(picView to Glide
                        .with(activity)
                        .load(cjImage.thumbnail)
                        .transform(RoundedCorners(dp9))
                        .submit(picView.width, picView.height))
                }

                // The app's external files folder is used when external storage is mounted;
                // otherwise, or if that lookup throws, internal filesDir is used.
                var sdCardRoot:String? = null
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    // has sdcard
                    try{
                        sdCardRoot = (activity.getExternalFilesDir("")!!.path)
                    } catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                if(sdCardRoot==null){
                    sdCardRoot = activity.filesDir.path
                }
                val dirPath: String = sdCardRoot + File.separator + "share"
                val sdDir = File(dirPath)
                if (!sdDir.exists()) {
                    sdDir.mkdirs()
                }
                // A fixed file name means each share overwrites the last one; the old file is
                // deleted before the new one is written.
                val outFile = File(sdDir,"shareImg.png")
                val folderDirFile = outFile.parentFile
                if (folderDirFile != null) {
                    folderDirFile.mkdirs()
                }
                outFile.delete()


                // The first block waits for thumbnails, draws and writes the file. The second
                // dismisses the dialog and shares the file, and the third dismisses it and shows
                // the share error.
                AsyncRunner.runInBackground({
                    // Each slot is drawn once its thumbnail has loaded; a failed load leaves it
                    // empty.
                    for ((picView, load) in loads) picView.setImageDrawable(runCatching { load.get() }.getOrNull())
                    // A white background is set when the layout has none, so transparent areas do
                    // not come out transparent in the PNG.
                    if(view.background==null){
                        view.setBackgroundColor(Color.WHITE)
                    }
                    // Sized to the measured view, so the PNG keeps the exact measured width and
                    // height.
                    val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
                    try {
                        view.draw(Canvas(bitmap))
                        outFile.createNewFile()
                        FileOutputStream(outFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    } finally {
                        if(!bitmap.isRecycled){
                            bitmap.recycle()
                        }
                    }
                },{
                    // FileProvider builds a content URI only if a provider with this authority is
                    // declared and the share folder lies within its configured paths; otherwise it
                    // throws IllegalArgumentException.
                    val uri = FileProvider.getUriForFile(activity, activity.packageName.toString() + ".fileProvider", outFile);
                    LoadingDialogHelper.dismissDialog()
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/png"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // Lets the app picked in the chooser read the content URI without storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_hint)))
                },{
                    LoadingDialogHelper.dismissDialog()
                    ToastHelper.show(R.string.share_error,Toast.LENGTH_SHORT)
                })

            } catch (e:Exception){
                e.printStackTrace()
                LoadingDialogHelper.dismissDialog()
                ToastHelper.show(R.string.share_error,Toast.LENGTH_SHORT)
            }
        }
    }


    /**
     * Every way of finishing, including the close button and openStoryDetails, ends with the same
     * fade transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_finish)
        // Registered before the early finish below, but onDestroy still unregisters, so
        // registration stays balanced.
        EventBus.getDefault().register(this)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)

        // Without the image extra there is nothing to show, so the screen closes at once.
        if(intent==null || !intent.hasExtra("param_jigsaw_image")){
            finish()
            return
        }

        // Any parsing or lookup failure is printed and leaves story null.
        try{
            val cjImage = JsonHelper.fromJson(intent.getStringExtra("param_jigsaw_image"), CJImage::class.java)
            story = StoryRepository.findStoryByImageId(cjImage!!.id)!!
            this.fromPosition = intent.getStringExtra("params_from_position")
        } catch(e : Exception){
            e.printStackTrace()
        }

        val nameView : TextView = findViewById(R.id.story_finish_tv)
        nameView.text = this.story!!.name
        val shareLayout : AnimationScaleLinearLayout = findViewById(R.id.story_finish_share_layout);
        val restartLayout : AnimationScaleLinearLayout = findViewById(R.id.story_finish_restart_layout);
        shareLayout.setScaleValue(0.96f);
        restartLayout.setScaleValue(0.96f);

        //添加关闭按钮控件点击事件
        findViewById<View>(R.id.story_finish_close_view).setOnClickListener { finish() }

        //再做一遍
        restartLayout.setOnClickListener { openStoryDetails(this) }

        shareLayout.setOnClickListener { shareStoryImage(this) }

        //获取截屏区域view
        val parent = findViewById<ViewGroup>(R.id.story_finish_cut_rl)

        // The same template choice as in shareStoryImage, so the screen and the shared picture use
        // the same layout.
        val ids = ArrayList<Int>()
        ids.add(R.id.story_result_image_template_image_1)
        ids.add(R.id.story_result_image_template_image_2)
        ids.add(R.id.story_result_image_template_image_3)
        ids.add(R.id.story_result_image_template_image_4)

        val images = this.story!!.images
        val templateId = if(images!!.size>4) R.layout.view_story_result_image_8_template else R.layout.view_story_result_image_4_template;
        if(templateId==R.layout.view_story_result_image_8_template){
            ids.add(R.id.story_result_image_template_image_5)
            ids.add(R.id.story_result_image_template_image_6)

        }
        // Inflated without a parent, so the width and height are set explicitly when adding it.
        val templateView = LayoutInflater.from(this).inflate(templateId, null, false);

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addView(templateView, params)

        val dp9 = this.resources.getDimension(R.dimen.dp_9).toInt()
        // For example, five images choose the six-slot template and leave the sixth slot empty,
        // three images fill three of the four slots, and nine images show only the first six.
        for(i in 0 until minOf(ids.size, images.size)){
            val cjImage = images[i]
            val picView = parent.findViewById<ImageView>(ids[i])
            // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop
            // when it is destroyed.
            Glide.with(this)
                .load(cjImage.thumbnail)
                .transform(RoundedCorners(dp9))
                .into(picView)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back finishes the screen and then posts ResultActivityFinishedEvent; other keys keep their
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish()
            EventBus.getDefault().post(ResultActivityFinishedEvent())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Runs on the main thread because it changes view visibility; findViewById returns null when
     * this layout has no watermark view, hence the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveWaterMarkFinishEvent(event : JigsawImageSaveFinishEvent) {
        if(event.image.isRemovedWatermark){
            val view = findViewById<View>(R.id.second_result_save_waterview)
            if (view != null) {
                view.visibility = View.GONE
            }
        }
    }



}
