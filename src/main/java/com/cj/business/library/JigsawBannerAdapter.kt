/*
 * Shows each BannerItem as an image page in a youth Banner and turns a tap on a page into an
 * action chosen by the item's action code. onCreateHolder inflates one image layout for every view
 * type. onBindView loads the item's resource with Glide and stores the bound position in the
 * view's tag. onClick reads that tag back and uses it as an index into items, so both methods rely
 * on the same list.
 */
package com.cj.business.library

import com.cj.R
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cj.common.model.banner.BannerItem
import com.cj.common.model.event.DailyBannerClickedEvent
import com.bumptech.glide.Glide
import com.cj.common.ui.SecondActivity
import com.youth.banner.adapter.BannerAdapter
import org.greenrobot.eventbus.EventBus

class JigsawBannerAdapter(private val items: List<BannerItem>) : BannerAdapter<BannerItem, RecyclerView.ViewHolder>(items), View.OnClickListener {

    private class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: BannerItem?, position: Int, size: Int) {
        holder as ImageHolder
        Glide.with(holder.itemView.context)
                .load(data!!.resource)
                .placeholder(ColorDrawable(Color.parseColor("#80FFFFFF")))
                .into(holder.imageView)
        // The tag is the only link from a tapped view back to its item, because onClick casts it
        // to Int and indexes items with it.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.library_jigsaw_banner_item, parent, false)
        return ImageHolder(view)
    }

    /**
     * The action code is also used as the view type, but onCreateHolder ignores viewType, so every
     * page gets the same ImageHolder layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items[getRealPosition(position)].action
    }

    override fun onClick(v: View) {
        val position: Int = v.tag as Int
        // Looks for the Activity either directly or one ContextWrapper layer down, and any other
        // context ends the click without an action.
        val activity: Activity? = when {
            v.context is Activity -> v.context as Activity
            (v.context as ContextWrapper).baseContext is Activity -> (v.context as ContextWrapper).baseContext as Activity
            else -> null
        }

        if (activity == null) {
            return
        }

        // Action codes other than 1, 2 and 3 do nothing. For 2 and 3, the item's data and its
        // story or sku must be non-null, or the !! throws.
        when (items[position].action) {
            // daily banner
            1 -> {
                EventBus.getDefault().post(DailyBannerClickedEvent())
            }
            // story banner
            2 -> {
                val story = items[position].data!!.story!!
                SecondActivity.toStoryDetailsActivity(activity, story, "carousel")
            }
            // subscription banner
            3 -> {
                val sku = items[position].data!!.sku!!
                SecondActivity.toSubscriptActivity(activity, sku)
            }
        }
    }
}
