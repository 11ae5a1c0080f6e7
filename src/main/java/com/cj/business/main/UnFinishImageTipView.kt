/*
 * Shows a slide-in banner for an unfinished puzzle image and opens that image in the editor when
 * tapped. onFinishInflate builds the inner content and hides the view. showImage fills in the
 * thumbnail and percent, slides the content in from the right and then sets up the slide-out. A
 * tap hides the banner, shows a loading dialog and runs two async steps: ensureDifficultyFiles
 * reports to ImageCheckCallback, which on success calls loadAsync with EditNavigationCallback,
 * which opens the edit activity; the dialog is dismissed on each failure and before navigating.
 */
package com.cj.business.main

import app.util.DisplayUtils
import app.util.LoadingDialogHelper
import app.util.ToastHelper

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.cj.App
import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.common.ActivityNavigation
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage

class UnFinishImageTipView : RelativeLayout, View.OnClickListener {

    private var contentView: ViewGroup? = null
    private var thumbView: ImageView? = null
    private var percentText: TextView? = null
    private var image: CJImage? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun getImage(): CJImage? {
        return image
    }

    /**
     * Must be called after onFinishInflate, since it uses thumbView, percentText and contentView.
     */
    fun showImage(image: CJImage) {
        this.image = image
        Glide.with(App.getInstance()!!)
            .load(image.thumbnail)
            .into(thumbView!!)
        percentText!!.text = this.image!!.formatPercent.toString()
        val screenWidth =
            DisplayUtils.getScreenWidth(this.context)
        // Starting one screen width to the right puts the content just off screen before it slides
        // to 0 over 300 ms.
        contentView!!.setTranslationX(screenWidth.toFloat())
        visibility = VISIBLE
        // When the slide-in ends, slideOut is set up with the screen width as the return position.
        contentView!!.animate()
            .translationX(0.0f)
            .setDuration(300)
            .withEndAction { slideOut(this, screenWidth.toFloat()) }
            .start()
    }

    override fun onClick(view: View) {
        var activity: Activity
        // The activity comes from the context directly or from one wrapper level down; any other
        // context makes the tap do nothing.
        if (view.context is Activity) {
            activity = view.context as Activity
        } else {
            activity = (view.context as ContextWrapper).baseContext as? Activity ?: return
        }
        visibility = GONE
        LoadingDialogHelper.showDialog(activity, false)
        // The callbacks read the image from the tip view again, so each step acts on whatever
        // image the view holds when that step finishes.
        val image: CJImage = this.image!!
        val listener = ImageCheckCallback(activity, this)
        EditCanvasMetrics.ensureDifficultyFiles(image, listener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated without a parent, then added with WRAP_CONTENT for both sides.
        contentView = LayoutInflater.from(context).inflate(R.layout.unfinished_tip_view, null, false) as ViewGroup
        thumbView = contentView!!.findViewById(R.id.image_jigsaw_thumb)
        percentText = contentView!!.findViewById(R.id.text_puzzle_percent)
        val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(contentView, layoutParams)
        visibility = GONE
        setOnClickListener(this)
    }

    class ImageCheckCallback(private val activity: Activity, private val tipView: UnFinishImageTipView) :
        EditCanvasMetrics.EditInitListener {

        override fun onResult(checked: Boolean) {
            // On success the loading dialog stays up; EditNavigationCallback dismisses it.
            if (checked) {
                val image: CJImage = tipView.getImage()!!
                val listener = EditNavigationCallback(activity, tipView)
                EditCanvasMetrics.loadAsync(image, listener)
            } else {
                LoadingDialogHelper.dismissDialog()
                ToastHelper.show(R.string.invalid_puzzle_image, Toast.LENGTH_SHORT)
            }
        }

        class EditNavigationCallback(
            private val activity: Activity,
            private val tipView: UnFinishImageTipView
        ) : EditCanvasMetrics.EditInitListener {

            override fun onResult(ready: Boolean) {
                LoadingDialogHelper.dismissDialog()
                if (ready) {
                    val image: CJImage = tipView.getImage()!!
                    ActivityNavigation.startEditActivity(activity, image, "unfinish")
                } else {
                    ToastHelper.show(R.string.image_load_failed, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    companion object {

        // After a delay, slides the tip back off screen and hides it
        @JvmStatic
        private fun slideOut(tipView: UnFinishImageTipView, startX: Float) {
            // startX is the screen width from showImage, so the content returns to where it
            // started; the view becomes GONE only after this second animation ends.
            tipView.contentView!!.animate().setStartDelay(5000L).translationX(startX)
                .setDuration(300).withEndAction { tipView.visibility = View.GONE }
        }
    }
}
