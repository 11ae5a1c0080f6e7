/*
 * Shows a confirm/cancel bottom sheet and later runs exactly one of two callbacks, chosen by
 * whether the user confirmed. The sheet layout is inflated once at construction, and show() builds
 * a new expanded dialog around it on each call. The cancel button only dismisses the dialog, while
 * confirm() sets the confirmed flag before dismissing. runResult then picks onConfirm or onCancel
 * from that flag, so confirmed must be set before the dismissal is handled.
 */
package listeners

import com.cj.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cj.common.widget.scale.AnimationScaleTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetController(
    fragmentActivity: FragmentActivity,
    confirmAction: Runnable,
    cancelAction: Runnable
) {

    private var activity = fragmentActivity
    private var onConfirm = confirmAction
    private var onCancel = cancelAction
    private val contentView: ViewGroup
    /**
     * Starts false and is only set true by confirm(), so any dismissal that does not go through
     * confirm() counts as a cancel in runResult.
     */
    private var confirmed = false

    init {
        contentView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_sheet_confirm, null) as ViewGroup
    }

    companion object {
        @JvmStatic
        fun runResult(sheetController: SheetController) {
            if (sheetController.confirmed) {
                sheetController.onConfirm.run()
            } else {
                sheetController.onCancel.run()
            }
        }

        @JvmStatic
        fun confirm(
            sheetController: SheetController,
            bottomSheetDialog: BottomSheetDialog
        ) {
            // Set before dismiss() so that work triggered by the dismissal already sees the
            // confirmed state.
            sheetController.confirmed = true
            bottomSheetDialog.dismiss()
        }
    }

    fun show() {
        val bottomSheetDialog = BottomSheetDialog(
            activity,
            R.style.BottomSheetDialogTheme
        )
        val view: ViewGroup = contentView
        val confirmView = view.findViewById<AnimationScaleTextView>(R.id.sheet_confirm)
        val cancelView = view.findViewById<AnimationScaleTextView>(R.id.sheet_cancel)
        confirmView.setOnClickListener(ActionClickListener(0, this, bottomSheetDialog))
        bottomSheetDialog.setOnDismissListener(
            DismissListener(this)
        )
        confirmView.setScaleValue(0.96f)
        cancelView.setScaleValue(0.96f)
        // Action code 1 in ViewClickDispatcher only dismisses this dialog and leaves confirmed
        // false.
        cancelView.setOnClickListener(ViewClickDispatcher(bottomSheetDialog, 1))
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.show()
    }
}
