/*
 * Covers the screen with a temporary copy of the preview content and toolbar, then animates the
 * thumbnail growing into its target area. The constructor lays out the content, snapshots the
 * toolbar and starts two Glide loads. Their listeners set thumbLoaded and imageLoaded and each
 * call startRevealAnimation, which acts only once both are set. The reveal scales the thumbnail
 * and overlay, then runExitAnimation slides the content, fades the toolbar copy and removes this
 * view from the window manager.
 */
package ui.transition

import com.cj.R
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.widget.NormalImageView
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.notchtools.helper.NotchStatusBarUtils
import app.util.DisplayUtils

class ImageTransitionView(
  activity: FragmentActivity,
  image: CJImage,
  private var editView: NormalImageView,
  private var endCallback: Runnable,
  private var windowManager: WindowManager,
  private var toolbarLayout: ViewGroup
) : RelativeLayout(activity) {

  /**
   * Both flags must be true before startRevealAnimation does anything; the Glide listeners set
   * them in either order.
   */
  private var thumbLoaded = false
  private var imageLoaded = false
  private val contentLayout = LayoutInflater.from(activity)
    .inflate(R.layout.image_transition_layout, null, false) as ViewGroup
  /**
   * Side of the square content in pixels, the screen width minus the canvas padding, e.g. 1080 -
   * 120 = 960.
   */
  private val contentSize = DisplayUtils.getScreenWidth(activity) - activity.resources.getDimension(
        R.dimen.game_canvas_padding).toInt()
  private val statusBarHeight = NotchStatusBarUtils.getStatusBarHeight(activity)
  private val thumbView = contentLayout.findViewById<ImageView>(R.id.image_transition_thumb)
  private val overlayView = contentLayout.findViewById<ImageView>(R.id.image_transition_thumb_overlay)
  private val snapshotView: ImageView

  init {
    addView(contentLayout, RelativeLayout.LayoutParams(
        contentSize, contentSize))
    val location = intArrayOf(0, 0)
    toolbarLayout.getLocationInWindow(location)
    // Static copy of the toolbar placed at its on-screen position so it can be faded out
    snapshotView = ImageView(activity)
    addView(snapshotView, LayoutParams(toolbarLayout.width, toolbarLayout.height))
    snapshotView.translationX = location[0].toFloat()
    snapshotView.translationY = location[1] - statusBarHeight.toFloat()
    // Bitmap.createBitmap throws on a zero width or height, so toolbarLayout must already be laid
    // out.
    val bitmap = Bitmap.createBitmap(toolbarLayout.width, toolbarLayout.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    toolbarLayout.draw(canvas)
    snapshotView.setImageBitmap(bitmap)
    Glide.with(activity as Activity)
        .load(image.thumbnail)
        .listener(ThumbnailReadyListener(this))
        .into(thumbView)
    Glide.with(activity as Activity)
        .load(R.drawable.add_camera_new_style)
        .listener(FixedImageReadyListener(this))
        .into(overlayView)

    // Places the content over the preview rectangle and shifts it up by the status bar height, as
    // the toolbar copy is.
    val metric = EditCanvasMetrics.getPreviewRect()
    contentLayout.translationX = metric
        .left
        .toFloat()
    contentLayout.translationY = metric.top.toFloat() - statusBarHeight
  }

  fun animateOverlayScale() {
    val screenWidth = DisplayUtils.getScreenWidth(context)
    val widthSlice = context.resources.getDimension(
        R.dimen.transition_image_margin)

    // With a 1080 screen, an 80 margin and a 960 content size, the scale is 1000 / 960, about
    // 1.04.
    val scale = (screenWidth - widthSlice) / contentSize
    overlayView.animate()
        .scaleX(scale)
        .setStartDelay(0)
        .scaleY(scale)
        .setDuration(500)
        .start()
  }

  /**
   * WindowManager.removeView throws if this view was not added through the same windowManager.
   */
  fun removeFromWindow() {
    windowManager.removeView(this)
  }

  fun runExitAnimation() {
    val screenWidth = DisplayUtils.getScreenWidth(context)
    val widthSlice = context.resources.getDimension(
        R.dimen.transition_image_margin)

    // Centre the enlarged piece vertically inside the target area below the top offset
    val centerOffset = (screenWidth - widthSlice - contentSize) / 2f
    // With the earlier numbers, centerOffset is (1080 - 80 - 960) / 2 = 20; the slide waits 600
    // ms, runs for 1000 ms and only then detaches this view.
    contentLayout.animate()
        .setStartDelay(600)
        .translationY(context.resources.getDimension(R.dimen.transition_image_top) + centerOffset - statusBarHeight)
        .setDuration(1000)
        .withEndAction {
          removeFromWindow()
        }
        .start()
    // endCallback runs as soon as the exit animations are scheduled, not after they finish.
    endCallback.run()
    snapshotView.animate()
        .alpha(0f)
        .setStartDelay(600)
        .setDuration(1000)
        .start()
  }

  fun markImageLoaded() {
    imageLoaded = true
  }

  fun markThumbLoaded() {
    thumbLoaded = true
  }

  fun startRevealAnimation() {
    if (thumbLoaded && imageLoaded) {

      // Drawing on editView is turned off before the thumbnail grows over it.
      editView.disableDrawing()
      val screenWidth = DisplayUtils.getScreenWidth(context)
      val widthSlice = context.resources.getDimension(R.dimen.transition_image_thumb_margin)
      val scale = (screenWidth - widthSlice) * 1.0f/ contentSize
      thumbView.animate()
          .scaleX(scale)
          .scaleY(scale)
          .setDuration(700)
          .withEndAction {
            runExitAnimation()
          }
          .start()
      // The overlay starts hidden, appears after 190 ms, then scales over 500 ms while the
      // thumbnail's 700 ms scale is still running.
      overlayView.alpha = 0f
      overlayView.animate()
          .alpha(1f)
          .setDuration(10)
          .setStartDelay(190)
          .withEndAction {
            animateOverlayScale()
          }
          .start()

    }
  }
}
