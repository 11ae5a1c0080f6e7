/*
 * Shows the thumbnail of a CJImage, loaded with Glide, and draws status badges over its top
 * corners. loadThumbImage stores the image and an optional callback and clears loadedThumbnail
 * before it starts the request. On success the listener sets loadedThumbnail and posts an
 * ImageThumbnailLoadFinishEvent carrying the image id on the default EventBus. Glide then hands
 * the drawable to setImageDrawable, which runs the stored callback. onDraw paints the image first
 * and then the enabled badges, which all share one Paint. The view's size comes from the width
 * spec alone.
 */
package com.cj.common.widget.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cj.R
import com.cj.common.model.cache.BitmapCache
import com.cj.common.model.event.ImageThumbnailLoadFinishEvent
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import org.greenrobot.eventbus.EventBus

class ThumbnailInnerView(context: Context, attr: AttributeSet?) : AppCompatImageView(context, attr) {

    /**
     * Holds the callback from the latest loadThumbImage call; setImageDrawable runs it.
     */
    private var loadFinishCallback: Runnable? = null

    private var jigsawImage: CJImage? = null
    /**
     * Badge bitmaps are fetched once per view. newBitmap is null-checked before drawing, but the
     * three right-corner bitmaps are dereferenced with !!, so those must resolve.
     */
    private val newBitmap = BitmapCache.getBitmapByResId(context, R.drawable.new_3)
    private val rightBitmap = BitmapCache.getBitmapByResId(context, R.drawable.ic_jigsaw_image_finish_3)
    private val lockBitmap = BitmapCache.getBitmapByResId(context, R.drawable.ic_jigsaw_image_lock_2)
    private val percentBitmap = BitmapCache.getBitmapByResId(context, R.drawable.ic_jigsaw_image_ing)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Both flags start true. After a disable call they stay false, across later loads too, until
     * clearDisableCorners resets them.
     */
    private var drawLeftTopCornersBitmap = true
    private var drawRightTopCornersBitmap = true
    private var isBig = false

    /**
     * Inset from the top edge and from the side edge for every badge.
     */
    private val iconGap = context.resources.getDimension(R.dimen.dp_3)

    init {
        paint.isFilterBitmap = true
        // The font and centre alignment are for the percent label, which is centred on the badge's
        // horizontal midpoint.
        paint.typeface = ResourcesCompat.getFont(context, R.font.wemedia_pro_demi)
        paint.textAlign = Paint.Align.CENTER
    }

    /**
     * Draws newBitmap at (iconGap, iconGap) only when the flag is on, an image is bound and its
     * isNew is true.
     */
    private fun drawLeftTopCornersBitmap(canvas: Canvas) {
        if (!drawLeftTopCornersBitmap) {
            return
        }

        jigsawImage?.run {
            if (!isNew) {
                return
            }
            paint.color = Color.WHITE
            newBitmap?.run {
                canvas.drawBitmap(newBitmap, iconGap, iconGap, paint)
            }
        }
    }

    /**
     * Badges are chosen in order of precedence: the lock when isNeedUnlock is true, otherwise the
     * finish icon when isMergeFinish() is true, otherwise the progress badge and label when
     * floatPercent is above 0. Otherwise nothing is drawn.
     */
    private fun drawRightTopCornersBitmap(canvas: Canvas) {

        if (!drawRightTopCornersBitmap) {
            return
        }

        jigsawImage?.run {
            if (isNeedUnlock) {
                // The bitmap's left edge is its own width plus iconGap short of width, which
                // right-aligns it with the same inset as the left badge.
                canvas.drawBitmap(lockBitmap!!, (width - lockBitmap.width).toFloat() - iconGap, iconGap, paint)
            } else {
                if (isMergeFinish()) {
                    canvas.drawBitmap(
                        rightBitmap!!,
                        (width - rightBitmap.width).toFloat() - iconGap,
                        iconGap,
                        paint
                    )
                    // Returning here keeps the progress badge from being drawn on top of the
                    // finish icon.
                    return
                }

                if (floatPercent > 0F) {
                    val left = width - percentBitmap!!.width.toFloat() - iconGap
                    canvas.drawBitmap(
                        percentBitmap,
                        left,
                        iconGap,
                        paint
                    )
                    paint.color = Color.WHITE
                    // Text size and baseline scale with the badge. For example, a 34 px badge
                    // gives a 20 px text size and a baseline at iconGap + 24.3, which roughly
                    // centres the label vertically.
                    paint.textSize = percentBitmap.height / 1.7F
                    canvas.drawText(
                        formatPercent,
                        left + percentBitmap.width / 2F,
                        iconGap + percentBitmap.height / 1.4F, paint
                    )
                }
            }
        }

    }

    fun clearDisableCorners() {
        drawLeftTopCornersBitmap = true
        drawRightTopCornersBitmap = true
    }

    fun disableCornersBitmap() {
        disableLeftTopCornersBitmap()
        disableRightTopCornersBitmap()
    }

    fun disableLeftTopCornersBitmap() {
        drawLeftTopCornersBitmap = false
    }

    fun disableRightTopCornersBitmap() {
        drawRightTopCornersBitmap = false
    }

    fun loadThumbImage(jigsawImage: CJImage, loadFinishCallback: Runnable? = null) {
        this.loadFinishCallback = loadFinishCallback
        this.jigsawImage = jigsawImage
        // Cleared before the request, so the flag is true only after this request's
        // onResourceReady runs.
        jigsawImage.loadedThumbnail = false
        Glide.with(context)
            .load(jigsawImage.thumbnail)
            .placeholder(R.drawable.ic_jigsaw_image_default)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide carry on with its default failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false after marking and posting lets Glide set the drawable into
                    // this view, which leads to setImageDrawable.
                    jigsawImage.loadedThumbnail = true
                    EventBus.getDefault().post(ImageThumbnailLoadFinishEvent(jigsawImage.id))
                    return false
                }
            })
            .into(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLeftTopCornersBitmap(canvas)
        drawRightTopCornersBitmap(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both dimensions and the result is then overridden. Height
        // is the width, or width / 1.409 when isBig is set, so 1000 becomes 709 after toInt.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        var height: Number = size
        if (isBig) {
            height = size / 1.409F
        }
        setMeasuredDimension(size, height.toInt())
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The callback runs for any non-null drawable once an image has been bound. Drawables set
        // before the first loadThumbImage, or null ones, do not trigger it.
        if (jigsawImage != null && drawable != null) {
            loadFinishCallback?.run()
        }
    }


}
