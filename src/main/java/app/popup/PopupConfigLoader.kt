/*
 * Turns the online config into queued popups. For each popup entry that can show, its cover is
 * loaded as a bitmap while the main activity is still referenced. Only a finished cover load
 * queues a PopupDialog, so a cover that fails never queues one. If no dialog is showing at that
 * point, the queue is asked to show the next one after 200 ms.
 */
package app.popup

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.cj.business.main.MainActivity
import com.cj.common.model.config.OnlineActivity
import com.cj.common.model.config.OnlineConfig
import com.bumptech.glide.Glide
import config.ConfigManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PopupConfigLoader : ConfigManager.ConfigCallback {

    class PopupCoverLoader(private val activity: MainActivity, private val item: OnlineActivity) :
        CustomTarget<Bitmap>() {

        /**
         * The loaded bitmap itself is unused; PopupDialog loads the cover again into its own view.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                DialogQueue.enqueueDialog(PopupDialog(activity, item))
                if (!DialogQueue.isDialogShowing()) {
                    DialogQueue.scheduleNextDialog(200)
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

        /**
         * Nothing from the bitmap is kept, so there is nothing to release.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    override fun onConfigLoaded(config: OnlineConfig?) {
        if (config == null) {
            return
        }

        try {
            val activity = DialogQueue.getMainActivity()
            // A null popup list throws here; the catch below means no popups get queued.
            for (item in config.popup!!) {
                if (item.canShow() && activity != null) {
                    Glide.with(activity)
                        .asBitmap()
                        .load(item.cover)
                        .into(PopupCoverLoader(activity, item))
                }
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

}
