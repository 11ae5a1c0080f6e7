package ui.transition

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide callback that records the thumbnail as loaded and then tries to start the reveal.
 */
internal class ThumbnailReadyListener(
    private val owner: ImageTransitionView) : RequestListener<Drawable> {
  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
      isFirstResource: Boolean): Boolean {
    // Returning false lets Glide carry on with its normal failure handling. The reveal still runs
    // without the thumbnail, so the end callback runs and the overlay leaves the window.
    owner.markThumbLoaded()
    owner.startRevealAnimation()
    return false
  }

  override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
      isFirstResource: Boolean): Boolean {
    // The flag must be set before the call below, which checks it.
    owner.markThumbLoaded()
    owner.startRevealAnimation()
    return false
  }
}
