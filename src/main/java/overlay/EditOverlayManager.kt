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
    private var guideView: ViewGroup? = null

    /**
     * Clearing the field lets a later showGuide inflate a new overlay.
     */
    fun removeGuide() {
        guideView?.removeAllViews()
        guideView = null
    }

    fun showGuide(parentView: ViewGroup) {
        // The overlay is inflated once, while any of the three guides is still pending; each flag
        // defaults to true.
        if (guideView == null && (
                shouldShowGuide() ||
                    AppSetting.getKV().getBoolean("KEY_SPLIT_GROUP_SHAKE_GUID", true) ||
                    AppSetting.getKV().getBoolean("KEY_SHOW_GUIDE_DLG_ROTATE", true))) {
            guideView = LayoutInflater.from(parentView.context).inflate(R.layout.partial_overlay, null, false) as ViewGroup

            parentView.addView(guideView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }
        if (guideView != null) {
            val recyclerView = parentView.findViewById<View>(R.id.epv_jigsaw)
            val showFirstGuideRunnable = showFirstGuideRunnable(this, parentView)
            // If the first-move guide was seen, the chain starts at the rotate guide; otherwise
            // its flag is cleared before showing, so it appears once, and the chain follows on
            // dismiss.
            if (!shouldShowGuide()) {
                showFirstGuideRunnable.run()
            } else {
                AppSetting.getKV().putBoolean("KEY_SHOW_GUIDE_DLG", false)
                PieceGuideView(guideView!!.context).show(guideView!!, recyclerView as JigsawRecyclerView, showFirstGuideRunnable)
            }
        }
    }

    companion object {
        @JvmStatic
        var instance: EditOverlayManager? = null

        /**
         * Chain: rotate guide, then split-group guide; each flag is cleared before its popup
         * shows, so each appears at most once.
         */
        private fun showRotateGuide(target: EditOverlayManager, parentView: ViewGroup) {
            val guideView = target.guideView!!
            val nextGuideRunnable = nextGuideRunnable(target, parentView)
            val image: CJImage? = EditCanvasMetrics.currentImage
            if (image != null && image.enableRotate) {
                if (AppSetting.getKV().getBoolean("KEY_SHOW_GUIDE_DLG_ROTATE", true)) {
                    AppSetting.getKV().putBoolean("KEY_SHOW_GUIDE_DLG_ROTATE", false)
                    AnimatedPopupView(guideView.context).show(guideView, guideView, nextGuideRunnable)
                    return
                }
            }
            nextGuideRunnable.run()
        }

        @JvmStatic
        fun shouldShowGuide() = AppSetting.getKV().getBoolean("KEY_SHOW_GUIDE_DLG", true)

        private fun showSplitGroupGuide(target: EditOverlayManager, parentView: ViewGroup) {
            val guideView = target.guideView!!
            val edit_piece_flicker_image_view = parentView.findViewById<View>(R.id.etv_split_group)
            val edit_piece_image_view = Runnable { target.removeGuide() }
            val image: CJImage? = EditCanvasMetrics.currentImage
            // With no image, or a difficulty without split groups, the chain ends here without
            // running the close action.
            if (image != null) {
                if (Difficulty(image.difficulty).enableSplitGroup()) {
                    val split_group_shake_guid = AppSetting.getKV().getBoolean("KEY_SPLIT_GROUP_SHAKE_GUID", true)
                    if (!split_group_shake_guid) {
                        edit_piece_image_view.run()
                    } else {
                        AppSetting.getKV().putBoolean("KEY_SPLIT_GROUP_SHAKE_GUID", false)
                        SimpleOverlayView(guideView.context).show(guideView, edit_piece_flicker_image_view, edit_piece_image_view)
                    }
                }
            }
        }

        private fun nextGuideRunnable(target: EditOverlayManager, parentView: ViewGroup): Runnable =
            Runnable { showSplitGroupGuide(target, parentView) }

        private fun showFirstGuideRunnable(target: EditOverlayManager, parentView: ViewGroup): Runnable =
            Runnable { showRotateGuide(target, parentView) }
    }
}
