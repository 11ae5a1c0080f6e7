/*
 * Glide listener for the overlay drawable: on success it flags the owning view's image as loaded
 * and tries the reveal, and returning false in both callbacks keeps Glide's normal target
 * handling.
 */
package ui.transition

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class FixedImageReadyListener(
    private val owner: ImageTransitionView) : RequestListener<Drawable> {
  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean)
      : Boolean {
    return false
  }

  override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
      isFirstResource: Boolean): Boolean {
    owner.markImageLoaded()
    owner.startRevealAnimation()
    return false
  }
}
