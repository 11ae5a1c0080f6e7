/*
 * Binds each story image to a pager card and shows the card open or locked by comparing its index
 * with the unlocked count from StoryDetailsCache. Each bind starts a Glide thumbnail load. Its
 * ThumbnailLoadListener marks the image loaded and reports the position through the listener to
 * the fragment's impression logic. Tapping an open card either shows the unlock dialog or opens
 * the difficulty screen. updateImage merges saved image state sent by the fragment and rebinds
 * every card.
 */
package com.cj.business.story.details

import com.cj.R
import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cj.business.story.widget.StoryDescTextView
import com.cj.common.ActivityNavigation
import com.cj.common.dialog.VideoUnlockDialog
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJStoryImage
import com.cj.common.model.user.UserProxy
import com.cj.common.widget.scale.AnimationScaleLinearLayout

class StoryDetailsPagerAdapter(
    var fromPosition: String,
    var images: List<CJStoryImage>,
    var listener: OnPageSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives a card position each time that card's thumbnail finishes loading; PagerPageListener
     * forwards it to the fragment.
     */
    interface OnPageSelectListener {
        fun onPageSelected(i: Int)
    }

    /**
     * Copies the incoming image onto the first story image with the same id, then rebinds all
     * cards even if no id matched. A null image is ignored.
     */
    fun updateImage(image: CJImage?) {
        if (image == null) return
        try {
            for (storyImage in images) {
                if (storyImage.cjImage!!.id == image.id) {
                    storyImage.cjImage!!.copyFrom(image)
                    break
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sHolder = holder as StoryImageHolder

        val image = images[position]
        holder.itemView.tag = image
        holder.indexView.text = "${position + 1}/${images.size}"

        // Reset on every bind because holders are reused. ThumbnailLoadListener sets it back to
        // true when this load delivers, and sendImpression checks that flag.
        image.loadedThumbnail = false
        Glide.with(holder.itemView.context)
            .load(image.thumbnail)
            .placeholder(R.drawable.loading_gray_bg)
            .listener(ThumbnailLoadListener(image, this, position))
            .into(holder.thumbnail)
        holder.titleView.text = image.title
        holder.descView.text = image.desc

        //已解锁位置之后且非VIP用户时锁定
        val unlockedCount = StoryDetailsCache.getUnlockedCount()
        // A page is open when position <= unlockedCount. With a count of 0 only index 0 is open.
        // recordUnlock stores position + 1, so unlocking index 2 opens indices 0 to 3. VIP users
        // see every card open.
        if (position <= unlockedCount || UserProxy.isVip()) {
            holder.cardLayout.setBackgroundResource(R.drawable.selector_image_bg_bottom_padding)
            // An open card still shows the lock icon when its image needs a separate unlock;
            // tapping it then leads to the unlock dialog.
            holder.lockIcon.visibility = if (image.cjImage?.isNeedUnlock == true) View.VISIBLE else View.GONE
            holder.badge.setImageResource(R.drawable.ic_unlock)
            holder.cardLayout.setScaleValue(0.96f)
            holder.selectedFrame.setBackgroundResource(R.drawable.shape_stroke_selected_frame)
            holder.descView.setCollapsed(false)
            holder.cardLayout.setOnClickListener {
                onImageClick(sHolder,
                    image,
                    this,
                    position
                )
            }
        } else {
            holder.cardLayout.setBackgroundResource(R.drawable.selector_image_bg_bottom_nopadding)
            holder.lockIcon.visibility = View.GONE
            holder.badge.setImageResource(R.drawable.ic_lock)
            holder.cardLayout.setScaleValue(1.0f)
            holder.descView.setCollapsed(true)
            holder.selectedFrame.setBackgroundResource(R.drawable.shape_unselected_frame)
            // Locked cards clear any click listener left by an earlier bind of a reused holder.
            holder.cardLayout.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StoryImageHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_story_image, parent, false)
        )
    }

    /**
     * Looks up every child view once per holder, so binds only set values.
     */
    inner class StoryImageHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        val lockIcon: ImageView = itemView.findViewById(R.id.iv_lock_item)
        val badge: ImageView = itemView.findViewById(R.id.iv_badge_item)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val descView: StoryDescTextView = itemView.findViewById(R.id.tv_name_item)
        val indexView: TextView = itemView.findViewById(R.id.tv_index_item)
        val selectedFrame: View = itemView.findViewById(R.id.selectedFrame)
        val cardLayout: AnimationScaleLinearLayout = itemView.findViewById(R.id.animationScaleLayout)
    }

    companion object {
        @JvmStatic
        fun onImageClick(
            holder: StoryImageHolder, image: CJStoryImage,
            adapter: StoryDetailsPagerAdapter, position: Int
        ) {
            val activity: Activity?
            val context = holder.itemView.context
            // Takes the Activity from the item view's context, unwrapping at most one
            // ContextWrapper level, and otherwise yields null.
            activity = if (context is Activity) {
                holder.itemView.context as Activity
            } else if ((holder.itemView.context as ContextWrapper).baseContext is Activity) {
                (holder.itemView.context as ContextWrapper).baseContext as Activity
            } else {
                null
            }
            // An image that needs unlocking opens the dialog, and UnlockDismissListener opens the
            // difficulty screen only after an unlocked dismissal. Free images open the difficulty
            // screen at once with the adapter's fromPosition.
            if (image.cjImage!!.isNeedUnlock) {
                VideoUnlockDialog.showUnlockForPixelImage(activity!!, image.cjImage!!, UnlockDismissListener(position, image, adapter, activity))
            } else {
                ActivityNavigation.startDifficultyActivity(activity!!, image.cjImage!!, adapter.fromPosition)
            }
        }


    }
}
