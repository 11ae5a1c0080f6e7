/*
 * Runs the edit panel's one-time guides as a chain inside one shared overlay container: the piece
 * guide, then the rotate guide, then the split-group guide, then clearing the container. Each step
 * is a Runnable handed to the previous guide view as its completion callback. AppSetting flags
 * default to true and are cleared just before their guide shows, so each guide appears at most
 * once.
 */
package overlay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.widget.JigsawRecyclerView
import com.cj.common.AppSetting
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty

/** Overlay contents Manager for Edit Panel, like hints, first-move animation, etc */
class EditOverlayManager {
    /**
     * Container shared by every step; the companion steps dereference it with !!, so showGuide
     * must set it before they run.
     */
    private var guideView: ViewGroup? = null

    fun removeGuide() {
        // Only the children are removed and the reference dropped, so a later showGuide call may
        // inflate a fresh container.
        guideView?.removeAllViews()
        guideView = null
    }

    fun showGuide(parentView: ViewGroup) {
        // A new container is added only if none exists and at least one of the three guide flags
        // is still true.
        if (guideView == null && (
                shouldShowGuide() ||
                    AppSetting.getKV().getBoolean("KEY_SPLIT_GROUP_SHAKE_GUID", true) ||
                    AppSetting.getKV().getBoolean("KEY_SHOW_GUIDE_DLG_ROTATE", true))) {
            guideView = LayoutInflater.from(parentView.context).inflate(R.layout.partial_overlay, null, false) as ViewGroup

            parentView.addView(guideView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }
        if (guideView != null) {
            val recyclerView = parentView.findViewById<View>(R.id.epv_jigsaw)
            val rotateGuideRunnable = rotateGuideRunnable(this, parentView)
            // When the piece guide has already been seen, the chain starts directly at the rotate
            // step.
            if (!shouldShowGuide()) {
                rotateGuideRunnable.run()
            } else {
                // The flag is cleared before the view appears, and the rotate step becomes the
                // piece guide's dismiss callback.
                AppSetting.getKV().putBoolean("KEY_SHOW_GUIDE_DLG", false)
                PieceGuideView(guideView!!.context).show(guideView!!, recyclerView as JigsawRecyclerView, rotateGuideRunnable)
            }
        }
    }

    companion object {
        @JvmStatic
        var instance: EditOverlayManager? = null

        private fun showRotateGuide(target: EditOverlayManager, parentView: ViewGroup) {
            val guideView = target.guideView!!
            val splitGroupGuideRunnable = splitGroupGuideRunnable(target, parentView)
            val image: CJImage? = EditCanvasMetrics.currentImage
            // The rotate guide needs a current image with rotation enabled and its flag still set;
            // in every other case the chain skips to the split-group step.
            if (image != null && image.enableRotate) {
                if (AppSetting.getKV().getBoolean("KEY_SHOW_GUIDE_DLG_ROTATE", true)) {
                    AppSetting.getKV().putBoolean("KEY_SHOW_GUIDE_DLG_ROTATE", false)
                    AnimatedPopupView(guideView.context).show(guideView, guideView, splitGroupGuideRunnable)
                    return
                }
            }
            splitGroupGuideRunnable.run()
        }

        @JvmStatic
        fun shouldShowGuide() = AppSetting.getKV().getBoolean("KEY_SHOW_GUIDE_DLG", true)

        private fun showSplitGroupGuide(target: EditOverlayManager, parentView: ViewGroup) {
            val guideView = target.guideView!!
            val splitGroupTool = parentView.findViewById<View>(R.id.etv_split_group)
            val closeGuide = Runnable { target.removeGuide() }
            val image: CJImage? = EditCanvasMetrics.currentImage
            if (image != null) {
                if (Difficulty(image.difficulty).enableSplitGroup()) {
                    val showSplitGroupGuide = AppSetting.getKV().getBoolean("KEY_SPLIT_GROUP_SHAKE_GUID", true)
                    if (!showSplitGroupGuide) {
                        closeGuide.run()
                    } else {
                        AppSetting.getKV().putBoolean("KEY_SPLIT_GROUP_SHAKE_GUID", false)
                        SimpleOverlayView(guideView.context).show(guideView, splitGroupTool, closeGuide)
                    }
                }
            }
        }

        private fun splitGroupGuideRunnable(target: EditOverlayManager, parentView: ViewGroup): Runnable =
            Runnable { showSplitGroupGuide(target, parentView) }

        private fun rotateGuideRunnable(target: EditOverlayManager, parentView: ViewGroup): Runnable =
            Runnable { showRotateGuide(target, parentView) }
    }
}
