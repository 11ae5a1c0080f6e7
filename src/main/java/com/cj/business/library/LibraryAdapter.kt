/*
 * Backs the library list. The first row is always a banner carousel, and each later row is a
 * puzzle image or a story card, chosen by the type of its entry in one shared dataList.
 * updateItems and updateImage change dataList and then schedule an image-cache load 300 ms later
 * through launchImageRequest, which hands this adapter to a StoryImageLoadCallback. Binding the
 * banner row stores its Banner in a field, so startBanner, stopBanner and destroyBanner can drive
 * it from outside, and they do nothing before that row is bound. A tap on an image tile goes
 * through onClick to either the unlock dialog or the difficulty screen.
 */
package com.cj.business.library

import com.cj.R
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.MainThreadUtils
import com.cj.business.me.ImageCache
import com.cj.common.ActivityNavigation
import com.cj.common.AppSetting
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.banner.BannerItem
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import com.cj.common.ui.SecondActivity
import com.cj.common.widget.image.ThumbnailView
import com.cj.common.widget.scale.AnimationScaleRelativeLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator

class LibraryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Holds mixed entries. The entry at index 0 is cast to List<BannerItem> for the banner row,
     * and the others are CJImage or CJStory. getDataList returns this same list rather than a
     * copy.
     */
    private val dataList = arrayListOf<Any?>()
    /**
     * Set by the latest banner bind, and null until then.
     */
    private var banner: Banner<BannerItem, JigsawBannerAdapter>? = null

    fun updateItems(isClear: Boolean, items: ArrayList<Any?>) {
        if (isClear) {
            dataList.clear()
        }

        dataList.addAll(items)

        // the index restarts after every item that is not an image
        var index = 0
        // Numbers each run of consecutive images from 0. For example, image, image, story, image
        // gives indexInGroup 0 and 1, and then 0 again for the last image, because the story
        // resets the count.
        dataList.forEach {
            if (it is CJImage) {
                it.indexInGroup = index
                index++
            } else {
                index = 0
            }
        }

        // Passes null as the image, unlike updateImage, which passes the image that changed.
        MainThreadUtils.postDelayed({ launchImageRequest(this, null) }, 300)
    }

    fun getItem(position: Int): Any? {
        return dataList[position]
    }

    fun getDataList(): ArrayList<Any?> {
        return dataList
    }

    fun destroyBanner() {
        banner?.destroy()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Position 0 is always the banner type 9002, whatever it holds. After that, CJImage entries
     * get 9001 and every other entry gets 9003, so any non-CJStory entry there would fail the cast
     * in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            9002
        } else if (dataList[position] is CJImage) {
            9001
        } else {
            9003
        }
    }

    fun updateImage(image: CJImage?) {
        if (image == null) {
            return
        }

        // Only the first entry with a matching id is updated, and it is updated in place, so views
        // whose tag already holds that object see the new values. If no id matches, nothing is
        // copied, but the load and the full refresh still run.
        for (obj in dataList) {
            if (obj is CJImage && obj.id == image.id) {
                obj.copyFrom(image)
                break
            }
        }

        MainThreadUtils.postDelayed({ launchImageRequest(this, image) }, 300)
        notifyDataSetChanged()
    }

    fun startBanner() {
        banner?.start()
    }

    fun stopBanner() {
        banner?.stop()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            9001 -> {
                holder as ThumbnailHolder
                val image = dataList[position] as CJImage
                holder.thumbnailView.setTouchAnimation(true)
                holder.thumbnailView.loadThumbImage(image)
                // The tag carries the CJImage so that onClick can recover which image was tapped.
                holder.thumbnailView.tag = image
                holder.thumbnailView.setOnClickListener(this)
            }
            9003 -> {
                holder as StoryHolder
                val story = dataList[position] as CJStory

                Glide.with(holder.itemView.context)
                        .load(story.resource)
                        .placeholder(R.drawable.background_placeholder_gray)
                        .into(holder.coverView)

                (holder.itemView as AnimationScaleRelativeLayout).setScaleValue(0.96f)
                holder.nameView.text = story.name
                // Shows progress as finished over total, so 3 finished of 10 gives "3/10".
                holder.countView.text = "${story.finishImageCount}/${story.imageCount}"
                holder.itemView.setOnClickListener { SecondActivity.toStoryDetailsActivity(it.context as Activity, story, "library") }
            }
            else -> {
                // Any exception while setting up the banner row is only printed, which can leave
                // the row partly configured and the banner field unchanged.
                try {
                    holder as BannerHolder
                    val context = holder.itemView.context

                    holder.banner.viewPager2.offscreenPageLimit = 1
                    // A new JigsawBannerAdapter is built on every bind from the list at this
                    // position.
                    holder.banner.setAdapter(JigsawBannerAdapter(dataList[position] as List<BannerItem>))
                    holder.banner.setIndicator(RectangleIndicator(context))
                    holder.banner.setIndicatorNormalColor(Color.parseColor("#B3FFFFFF"))
                    holder.banner.setIndicatorSelectedColor(Color.WHITE)
                    holder.banner.setIndicatorRadius(context.resources.getDimension(R.dimen.test_ratio_6_75).toInt())
                    holder.banner.setIndicatorWidth(context.resources.getDimension(R.dimen.test_ratio_6_75).toInt(),
                            context.resources.getDimension(R.dimen.test_ratio_6_75).toInt())
                    holder.banner.setIndicatorHeight(context.resources.getDimension(R.dimen.test_ratio_14_375).toInt())
                    holder.banner.setLoopTime(8000)
                    holder.banner.setIndicatorMargins(IndicatorConfig.Margins(
                            context.resources.getDimension(R.dimen.test_ratio_14_375).toInt(),
                            0,
                            context.resources.getDimension(R.dimen.test_ratio_14_375).toInt(),
                            context.resources.getDimension(R.dimen.test_ratio_37_5).toInt()))
                    // Remembers this banner so the start, stop and destroy methods reach the one
                    // that was bound most recently.
                    banner = holder.banner
                    // The checkbox starts from the saved list-mode setting, and
                    // LibraryModeClickListener receives the whole holder.
                    holder.checkBox.isChecked = AppSetting.isLibListMode()
                    holder.checkBox.setOnClickListener(LibraryModeClickListener(holder))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onClick(v: View) {
        val image = v.tag as CJImage

        val activity: Activity? = when {
            v.context is Activity -> v.context as Activity
            (v.context as ContextWrapper).baseContext is Activity -> (v.context as ContextWrapper).baseContext as Activity
            else -> null
        }
        // Throws if neither the context nor its base context is an Activity.
        activity!!

        // Locked images open the video unlock dialog, and its UnlockDismissListener opens the same
        // difficulty screen once the image is unlocked.
        if (image.isNeedUnlock) {
            VideoUnlockDialog.showUnlockForPixelImage(activity, image, UnlockDismissListener(image, this, activity))
        } else {
            ActivityNavigation.startDifficultyActivity(activity, image, "library")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unknown view type falls back to the thumbnail layout.
        return when (viewType) {
            9002 -> {
                BannerHolder(LayoutInflater.from(parent.context).inflate(R.layout.library_jigsaw_list_item_banner, parent, false))
            }
            9001 -> {
                ThumbnailHolder(LayoutInflater.from(parent.context).inflate(R.layout.library_jigsaw_list_item_thumb, parent, false))
            }
            9003 -> {
                StoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.library_jigsaw_list_item_story, parent, false))
            }
            else -> ThumbnailHolder(LayoutInflater.from(parent.context).inflate(R.layout.library_jigsaw_list_item_thumb, parent, false))
        }
    }

    private class ThumbnailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ThumbnailView = itemView.findViewById(R.id.image)
    }

    private class StoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.image)
        val nameView: TextView = itemView.findViewById(R.id.nameTV)
        val countView: TextView = itemView.findViewById(R.id.text_progress)
    }

    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: Banner<BannerItem, JigsawBannerAdapter> = itemView.findViewById(R.id.banner)
        val titleView: TextView = itemView.findViewById(R.id.title_view)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
    }

    companion object {
        /**
         * Wraps this adapter and the optional image in a StoryImageLoadCallback and passes it to
         * ImageCache.loadImages with false.
         */
        private fun launchImageRequest(adapter: LibraryAdapter, image: CJImage?) {
            val imageLoadCallback = StoryImageLoadCallback(adapter, image)
            ImageCache.loadImages(imageLoadCallback, false)
        }
    }

}
