/*
 * Shows the image's thumbnail split into groups and lets the user pick one group, which is stored
 * in EditCanvasMetrics before the dialog closes. When a group is already selected, split and
 * cancel buttons also appear, and split clears that selection. The preview is bound after show()
 * returns. While a stored flag is still true, the companion functions run a blink loop on the
 * first cell, and guideShown ties that loop to the dialog's life.
 */
package dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.widget.SplitGroupPreviewView
import com.cj.common.analyze.Analyze
import com.cj.common.AppSetting
import com.cj.common.dialog.BaseDialog
import com.bumptech.glide.Glide
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.scale.AnimationScaleTextView
import app.util.MainThreadUtils

class SplitGroupDialog(
    private val activity: FragmentActivity,
    val image: CJImage,
    val fromVideo: Boolean?,
) : BaseDialog(activity) {
    private var guideShown = false

    init {
        needShowAnim = false
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing this stops the guide loop, because the next onPreviewHidden no longer schedules
        // another blink.
        guideShown = false
    }

    override fun show() {
        super.show()
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.business_game_edit_layout_split_group_dialog, null) as ViewGroup
        val previewView = contentView.findViewById<SplitGroupPreviewView>(R.id.split_group_preview)
        Glide.with(activity).load(image.thumbnail).into(previewView)
        // post defers binding until after show() has returned and the content view is set.
        previewView.post { setupPreview(this, previewView) }
        val btnSplit = contentView.findViewById<AnimationScaleTextView>(R.id.btn_split_group)
        val btnCancel = contentView.findViewById<AnimationScaleTextView>(R.id.btn_cancel_split_group)
        // Both action buttons act on an existing selection, so they appear only when one exists.
        if (EditCanvasMetrics.hasSelectedGroup()) {
            btnSplit.setScaleValue(0.96f)
            btnCancel.setScaleValue(0.96f)

            btnSplit.setOnClickListener {
                EditCanvasMetrics.resetSplitGroup()
                dismiss()
            }
            btnCancel.setOnClickListener {
                dismiss()
            }
        } else {
            btnSplit.visibility = View.GONE
            btnCancel.visibility = View.GONE
        }

        setContentView(contentView)
        val dialogLayout = findViewById<View>(R.id.cardView)
        resetDialogWidth(30, dialogLayout)

        contentView.findViewById<View>(R.id.btn_back_handle).setOnClickListener { dismiss() }
    }

    companion object {
        private fun setupPreview(dialog: SplitGroupDialog, previewView: SplitGroupPreviewView) {
            previewView.bindImage(
                dialog.image,
                PreviewSelectionListener(dialog),
                EditCanvasMetrics.selectedGroupNumber
            )
            // First-time guide, shown once: the first cell keeps blinking until the dialog is dismissed.
            if (AppSetting.getKV().decodeBool("KEY_SPLIT_GROUP_GUID", true)) {
                dialog.guideShown = true
                // The key reads true when it was never written, so a show gets here only until
                // this write stores false.
                AppSetting.getKV().encode("KEY_SPLIT_GROUP_GUID", false)
                previewView.setFirstCellSelected(true)
                // Blink cycle: the first cell stays selected for 450 ms and cleared for 900 ms, so
                // one cycle lasts 1350 ms.
                MainThreadUtils.postDelayed({ onPreviewHidden(dialog, previewView) }, 450)
            }
        }

        private fun onPreviewHidden(dialog: SplitGroupDialog, previewView: SplitGroupPreviewView) {
            previewView.setFirstCellSelected(false)
            if (dialog.guideShown) {
                // After dismiss, a pending onPreviewShown still runs once. The onPreviewHidden it
                // schedules then sees guideShown false and ends the loop.
                MainThreadUtils.postDelayed({ onPreviewShown(dialog, previewView) }, 900)
            }
        }

        private fun onPreviewShown(dialog: SplitGroupDialog, previewView: SplitGroupPreviewView) {
            previewView.setFirstCellSelected(true)
            MainThreadUtils.postDelayed({ onPreviewHidden(dialog, previewView) }, 450)
        }
    }

    private class PreviewSelectionListener(
        private val dialog: SplitGroupDialog,
    ) : SplitGroupPreviewView.OnCellClickListener {
        override fun onCellClick(index: Int) {
            // A cell whose group is already complete is ignored, and the dialog stays open.
            if (EditCanvasMetrics.checkGroupComplete(index, dialog.image)) return

            // This check comes before selectSplitGroup, so the tool event is sent only when no
            // group was selected yet.
            if (!EditCanvasMetrics.hasSelectedGroup()) {
                Analyze.sendToolUsedEvent(
                    "tool_quadrant",
                    dialog.image,
                    dialog.fromVideo
                )
            }
            EditCanvasMetrics.selectSplitGroup(index, dialog.image)
            dialog.dismiss()
        }
    }
}
