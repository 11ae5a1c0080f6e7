/*
 * Shows a bottom sheet with the image's thumbnail and two actions, and closes it once either
 * action succeeds. The watermark action opens an unlock flow. If the unlock succeeds, the image is
 * marked as watermark-free. The share-link action renders an offscreen layout into a PNG and hands
 * the file to ShareUtils. show() must run first, because it creates the dialog that both actions
 * later dismiss. The share path runs in order: measure and lay out the layout, start the thumbnail
 * load, pick a directory, then draw and write on a background task whose outcome either shares or
 * shows a toast.
 */
package app.imageshare

import com.cj.R
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.util.AsyncRunner
import app.util.DisplayUtils
import app.util.LoadingDialogHelper
import app.util.ShareUtils
import app.util.ToastHelper
import com.cj.common.dialog.VideoUnlockDialog
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.scale.AnimationScaleLinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.imageview.ShapeableImageView
import java.io.File
import java.io.FileOutputStream

class ImageShareDialog(context: Activity, var image: CJImage) {
    private var activity: Activity = context
    private val contentView = LayoutInflater.from(context).inflate(R.layout.image_share_dialog, null) as ViewGroup
    /**
     * Stays null until show() runs; every use goes through a safe call, so dismissing before then
     * does nothing.
     */
    private var dialog: BottomSheetDialog?=null

    /**
     * Success step of the background task in generateShareImage: the loading indicator closes
     * before sharing starts, and the sheet closes afterwards.
     */
    private fun shareImageFile(imagePath: File) {
        LoadingDialogHelper.dismissDialog()
        ShareUtils.shareImage(activity, imagePath)
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    /**
     * A false status leaves the image unchanged and the sheet open.
     */
    internal fun showUnlockDialog() {
        VideoUnlockDialog.showUnlockForWatermark(activity, object : VideoUnlockDialog.OnDismissListener {
            override fun onDismiss(status: Boolean) {
                if (status) {
                    image.markRemovedWatermark()
                    if (dialog != null) {
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    private fun generateShareImage() {
        try {
            LoadingDialogHelper.showDialog(activity, false)
            val view: View = LayoutInflater.from(activity).inflate(R.layout.share_image_view, null, false)
            val adIcon: View = view.findViewById(R.id.iv_ad_icon)
            // The rendered picture drops the ad icon for images whose watermark was already
            // removed.
            if (image.isRemovedWatermark) {
                adIcon.setVisibility(View.GONE)
            }
            // Both dimensions are exact: width is the screen width and height is the screen width
            // plus dp_80. For example, a 1080 px screen with dp_80 at 240 px gives 1080 x 1320.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(activity), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                    (DisplayUtils.getScreenWidth(activity) + activity.getResources()
                        .getDimension(R.dimen.dp_80)).toInt(), View.MeasureSpec.EXACTLY
                )
            )
            // Layout has to follow measure so that iconIV has a real width and height, which the
            // Glide request below uses as its target size.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())
            val shapeableImageView: ShapeableImageView = view.findViewById(R.id.iconIV)
            // submit starts the load right away and returns a future; the background step blocks
            // on it.
            val thumbnail = Glide.with(activity).load(image.thumbnail).submit(shapeableImageView.width, shapeableImageView.height)
            var path: String?=null
            // The external app directory is preferred while storage is mounted. If it is null, the
            // !! throws, the catch leaves path null, and internal files are used instead.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                try {
                    path = activity.getExternalFilesDir("")!!.path
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
            }
            if (path == null) {
                path = activity.getFilesDir().path
            }
            val shareDir = File(path, "share")
            if (!shareDir.exists()) {
                shareDir.mkdirs()
            }
            // Each share reuses the same file name, so the old file is deleted first and then
            // overwritten.
            val shareImagePath = File(shareDir, "shareImg.png")
            shareImagePath.parentFile?.mkdirs()
            shareImagePath.delete()

            // 异步任务串联
            AsyncRunner.runInBackground(
                {
                    // The thumbnail is drawn once its load has finished; a failed load leaves it
                    // empty. The bitmap matches the measured size from above. PNG is lossless, so
                    // the quality value of 100 has no effect.
                    shapeableImageView.setImageDrawable(runCatching { thumbnail.get() }.getOrNull())
                    // The bitmap matches the measured size, so the whole laid-out view fits.
                    val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    FileOutputStream(shareImagePath).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                },
                { shareImageFile(shareImagePath) },
                {
                    // Error step of AsyncRunner: the loading indicator closes and the share-failed
                    // toast is shown.
                    LoadingDialogHelper.dismissDialog()
                    ToastHelper.show(R.string.im_share_failed, Toast.LENGTH_SHORT)
                }
            )
        } catch (e: Exception) {
            // Only catches failures during setup, before the background task has started.
            e.printStackTrace()
            ToastHelper.show(R.string.im_share_failed, Toast.LENGTH_SHORT)
        }
    }

    fun show() {
        // Each call builds a new dialog and replaces the stored reference.
        dialog = BottomSheetDialog(activity, R.style.BottomSheetModel)
        contentView.apply {
            val ivOriginal: ImageView = findViewById(R.id.iv_original_image)
            val adRecommend: ImageView = findViewById(R.id.iv_ad_recommend)
            val vgPhoto: AnimationScaleLinearLayout = findViewById(R.id.vg_photo)
            val vgShareLink: AnimationScaleLinearLayout = findViewById(R.id.vg_share_link)
            Glide.with(activity).load(image.thumbnail).into(ivOriginal)
            // The photo entry opens the unlock flow.
            vgPhoto.setOnClickListener { showUnlockDialog() }
            // 已去水印时隐藏去水印入口
            if (image.isRemovedWatermark) {
                vgPhoto.setVisibility(View.GONE)
                adRecommend.setVisibility(View.GONE)
            }

            vgPhoto.setScaleValue(0.96f)
            vgShareLink.setScaleValue(0.96f)
            // The share-link entry builds and shares the picture.
            vgShareLink.setOnClickListener { generateShareImage() }
        }

        dialog?.apply {
            setContentView(contentView)
            // The sheet opens fully expanded instead of at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            show()
        }
    }
}
