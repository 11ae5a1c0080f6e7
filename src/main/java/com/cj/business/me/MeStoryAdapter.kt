/*
 * Lists CJStory items, each with a cover loaded by Glide, its name and a finished/total count, or
 * a single empty-state row when there are none. The constructor copies the list and, 300 ms later
 * on the main thread, starts an ImageCache load so StoryFinishCountCallback can fill every story's
 * finishImageCount and redraw. Tapping a cover reads the story from the view tag and opens
 * StoryFinishActivity with the finished image as JSON when StoryRepository marks the story's first
 * image complete, otherwise the story details screen.
 */
package com.cj.business.me

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonHelper
import app.util.MainThreadUtils
import com.cj.App
import com.cj.R
import com.cj.business.story.StoryFinishActivity
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import com.cj.common.ui.SecondActivity

class MeStoryAdapter(data: ArrayList<CJStory>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * A copy of the constructor data; StoryFinishCountCallback reads and updates these same story
     * objects.
     */
    internal val items = ArrayList<CJStory>()

    init {
        items.addAll(data)
        // A null image makes the callback recount every story once the delayed load completes.
        MainThreadUtils.postDelayed(
            Runnable { updateFinishCounts(this, null) },
            300
        )
    }

    override fun getItemViewType(position: Int): Int {
        // 9002 marks the empty-state row and 9001 a story row; getItemCount returns 1 for an empty
        // list so that one row exists.
        return if (items.size == 0) 9002 else 9001
    }

    override fun getItemCount(): Int {
        return if (items.size == 0) 1 else items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 9001) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_me_story_item, parent, false)
            holder = StoryViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_me_story_empty, parent, false)
            holder = EmptyViewHolder(itemView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 9001) {
            val viewHolder = holder as StoryViewHolder
            val item = items[position]
            // Requires App.getInstance() to be non-null, or the !! throws.
            Glide.with(App.getInstance()!!)
                .load(item.resource)
                .into(viewHolder.imageView)
            viewHolder.nameView.setText(item.name)
            // The tag carries the story to onClick, which casts it back to CJStory.
            viewHolder.imageView.setTag(item)
            // Shows, for example, 3/10 when finishImageCount is 3 and imageCount is 10.
            viewHolder.countView.setText(item.finishImageCount.toString() + "/" + item.imageCount)
            viewHolder.imageView.setOnClickListener(this)
        } else {
            val emptyHolder = holder as EmptyViewHolder
            val layoutParams = emptyHolder.itemView.layoutParams
            val wm = App.getInstance()!!
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val spaceMetrics = DisplayMetrics()
            display.getRealMetrics(spaceMetrics)
            // Sizes the empty row to 70% of the real display height, so a 1920 px display gives
            // 1344 px.
            layoutParams.height = (spaceMetrics.heightPixels * 0.7f).toInt()
            emptyHolder.itemView.layoutParams = layoutParams
            emptyHolder.iconView.setImageResource(R.drawable.create_empty_icon)
            emptyHolder.tipView.setText(R.string.me_create_empty_tip)
        }
    }

    override fun onClick(v: View) {
        val item = v.tag as CJStory
        // Accepts an Activity or a ContextWrapper whose base is an Activity; a context of any
        // other kind throws.
        val context = (if (v.context is Activity) v.context as Activity
        else if ((v.context as ContextWrapper).baseContext is Activity) (v.context as ContextWrapper).baseContext as Activity
        else null)!!
        try {
            // Throws when images is null or empty, and the catch then falls through to the details
            // screen.
            val imageId = item.images!![0].id
            if (StoryRepository.isStoryComplete(imageId)) {
                val image = ImageCache.findFinishedImage(imageId)
                val intent = Intent(context, StoryFinishActivity::class.java)
                intent.putExtra("param_jigsaw_image", JsonHelper.toJson(image))
                intent.putExtra("params_from_position", "mine")
                startActivityWithLog(context, intent)
                context.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                // Returns so the details screen is not opened as well.
                return
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        // Reached when the story is not complete or any step in the try block threw.
        SecondActivity.toStoryDetailsActivity(context, item, "mine")
    }

    private class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        val nameView: TextView
        val countView: TextView

        init {
            imageView = itemView.findViewById(R.id.image)
            countView = itemView.findViewById(R.id.count_view)
            nameView = itemView.findViewById(R.id.nameTV)
        }
    }

    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipView: TextView
        val iconView: ImageView

        init {
            tipView = itemView.findViewById(R.id.tipTv)
            iconView = itemView.findViewById(R.id.iconIV)
        }
    }

    companion object {
        /**
         * Starts an ImageCache load whose callback recounts finish counts; a non-null image limits
         * the recount to stories that contain it.
         */
        @JvmStatic
        fun updateFinishCounts(adapter: MeStoryAdapter, image: CJImage?) {
            ImageCache.loadImages(
                StoryFinishCountCallback(
                    adapter,
                    image
                ), false
            )
        }

        // Does nothing for a null intent.
        @JvmStatic
        fun startActivityWithLog(activity: Activity, intent: Intent?) {
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
