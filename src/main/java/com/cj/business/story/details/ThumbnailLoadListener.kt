/*
 * Listens to one card's thumbnail load. On success it marks the image loaded and reports the
 * card's position through the adapter's listener. The fragment then sends an impression, but only
 * if that position is the current page.
 */
package com.cj.business.story.details

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cj.common.model.jigsaw.CJStoryImage

//缩率图加载监听
internal class ThumbnailLoadListener(
    private val image: CJStoryImage,
    private val adapter: StoryDetailsPagerAdapter,
    private val position: Int
) : RequestListener<Drawable> {


    /**
     * Returning false here and below leaves Glide to finish the request normally, e.g. drawing the
     * result or error into the target.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ) = false

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?,
        dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        image.loadedThumbnail = true
        adapter.listener.onPageSelected(position)
        return false
    }
}
