/*
 * Feeds a RecyclerView with story cards, each showing a cover image, the story name and a
 * finished/total image count. The adapter owns one mutable story list: updateStories replaces its
 * contents, and getStories hands out that same instance. The adapter is also the click listener
 * for every cover. A click opens the finished-story screen when the story's first final image is
 * complete, and the story detail screen otherwise.
 */
package com.cj.business.story

import app.util.JsonHelper
import app.util.MainThreadUtils

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cj.App
import com.cj.R
import com.cj.business.me.ImageCache
import com.cj.business.me.StoryRepository
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import com.cj.common.ui.SecondActivity

class StoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Filled only through updateStories; getStories returns this same list, so outside changes
     * show up without a notify call.
     */
    private val stories = ArrayList<CJStory>()

    fun updateStories(data: List<CJStory>){
        stories.clear()
        stories.addAll(data)
        // The list is replaced and refreshed at once, and refreshed again 300 ms later on the main
        // thread.
        notifyDataSetChanged()
        MainThreadUtils.postDelayed({ notifyDataSetChanged() },300)
    }

    /**
     * Recounts the finished images of the stories holding image (all stories for null) once
     * ImageCache has loaded.
     */
    fun updateStory(image: CJImage?) {
        ImageCache.loadImages(StoryLoadCallback(this, image), false)
    }

    override fun getItemCount(): Int {
        return stories.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses one constant type; onBindViewHolder relies on this when it casts each
        // holder to StoryViewHolder, the only type onCreateViewHolder creates.
        return 9001
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as StoryViewHolder
        val story = stories[position]
        Glide
            .with(App.getInstance()!!)
            .load(story.resource)
            .into(myHolder.imageView)
        myHolder.nameView.text = story.name
        // The story is stored on the cover view so the shared onClick can recover which story was
        // tapped.
        myHolder.imageView.tag = story
        // Shown as finished over total, for example "3/8" when three of eight images are done.
        myHolder.countView.text = "${story.finishImageCount}/${story.imageCount}"
        myHolder.imageView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val story = (v.tag as CJStory)
        val mContext = v.context
        // The Activity is either the view's own context or the base context of a single
        // ContextWrapper layer. Any other context gives null, and the !! then throws; a context
        // that is not a ContextWrapper fails on the cast instead.
        val context = (if(mContext is Activity){
            mContext
        } else if((mContext as ContextWrapper).baseContext is Activity) {
            (mContext.baseContext as Activity)
        } else {
            null
        })!!
        // Completion is judged only from the first final image id. Any exception here, such as an
        // empty finalImagesIds list, is printed and falls through to the detail screen.
        try{
            val firstImageId = story.finalImagesIds[0];
            val finish = StoryRepository.isStoryComplete(firstImageId);
            if(finish){
                val finishImage = ImageCache.findFinishedImage(firstImageId)
                val intent = Intent(context, StoryFinishActivity::class.java)
                // These extra keys are the ones StoryFinishActivity reads: the image as JSON and
                // "story" as the origin.
                intent.putExtra("param_jigsaw_image",JsonHelper.toJson(finishImage))
                intent.putExtra("params_from_position","story")
                context.startActivity(intent)
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // Returns so a finished story does not also open the detail screen below.
                return
            }
        } catch (e :Exception){
            e.printStackTrace()
        }
        // Reached when the story is not complete or when the check above threw.
        SecondActivity.toStoryDetailsActivity(context,story,"story")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_story,parent,false)
        return StoryViewHolder(view)
    }

    fun getStories() : ArrayList<CJStory> {
        return stories;
    }

    private class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView = view.findViewById<ImageView>(R.id.image)
        val nameView = view.findViewById<TextView>(R.id.nameTV)
        val countView = itemView.findViewById<TextView>(R.id.story_progress)
        val topView = view.findViewById<View>(R.id.topView);
    }

}
