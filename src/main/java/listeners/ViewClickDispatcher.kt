/*
 * Single click listener that picks its behavior from an integer action code and casts the stored
 * target to the type that code expects. A target of the wrong type throws ClassCastException on
 * click, and an unlisted code does nothing.
 */
package listeners

import android.view.View
import app.imageshare.ImageShareDialog
import com.cj.business.game.result.FinishActivity
import com.cj.business.setting.SettingActivity
import com.cj.business.story.details.StoryDetailsFragment
import com.cj.common.dialog.RateUsDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

class ViewClickDispatcher(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Used for the rotate guide's overlay copy, fading it out with notify true.
            0 -> {
                val toggleHandler = target as ToggleHandler
                ToggleHandler.dismissOnClick(toggleHandler)
            }

            // Used for the bottom sheet's cancel button; dismissing here never sets confirmed in
            // SheetController.
            1 -> {
                val dialog = target as BottomSheetDialog
                dialog.dismiss()
            }

            2 -> {
                val runnable = target as Runnable
                runnable.run()
            }

            3 -> {
                val finishActivity = target as FinishActivity
                FinishActivity.restartWithSameImage(finishActivity)
            }

            4 -> {
                val dialog = target as ImageShareDialog
                dialog.showUnlockDialog()
            }

            5 -> {
                val activity = target as SettingActivity
                // Each click builds and shows a new RateUsDialog.
                RateUsDialog(activity)
                    .show()
            }

            6 -> {
                val fragment = target as StoryDetailsFragment
                fragment.requireActivity().finish()
            }
        }
    }
}
