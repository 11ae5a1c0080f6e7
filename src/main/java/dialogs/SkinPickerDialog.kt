/*
 * Shows six skin thumbnails, highlights the current one and lets a tap change the app-wide skin
 * through DispatchClickListener. show() builds the views and starts the fade-in. dismiss() only
 * starts the fade-out; the real dismissal and onDismissCallback come in onExitAnimationEnd. The
 * dismissing flag links these paths and is true from construction until the fade-in ends.
 */
package dialogs

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cj.R
import com.cj.business.game.edit.widget.EditBackgroundView
import com.cj.common.AppSetting
import com.cj.common.dialog.BaseDialog
import com.cj.common.model.jigsaw.Skin
import kotlin.jvm.internal.Ref

/**
 * Background-skin picker. The panel fades in and out; a tap on the backdrop
 * dismisses it once the enter animation has finished.
 */
class SkinPickerDialog(
    activity: FragmentActivity,
    private val onDismissCallback: Runnable,
) : BaseDialog(activity, false, R.style.custom_dialog_transparent) {

    private var panel: View? = null
    private var dismissing = true

    override fun show() {
        super.show()
        val contentView = LayoutInflater.from(context).inflate(R.layout.business_game_home_layout_dialog_select_skin, null)
        panel = contentView.findViewById(R.id.cardView)

        panel!!.animate().alpha(1f).setDuration(150L).withEndAction {
            dismissing = false
        }.start()

        // The index sits in an IntRef so this dialog and the click listener share one mutable
        // value.
        val currentSkinIndex = Ref.IntRef()
        currentSkinIndex.element = AppSetting.currentSkin

        val skinViews = arrayOf<EditBackgroundView>(
            contentView.findViewById(R.id.iv_skin01),
            contentView.findViewById(R.id.iv_skin02),
            contentView.findViewById(R.id.iv_skin03),
            contentView.findViewById(R.id.iv_skin04),
            contentView.findViewById(R.id.iv_skin05),
            contentView.findViewById(R.id.iv_skin06),
        )

        // One listener serves all six views and tells them apart by the tag set below, which
        // equals the array index.
        val onSkinClick = DispatchClickListener(0, currentSkinIndex, skinViews)
        for (i in skinViews.indices) {
            val skin = Skin(i)
            skinViews[i].setBackgroundImage(i, skin.thumbResId)
            skinViews[i].setOnClickListener(onSkinClick)
            skinViews[i].setTag(i)
        }
        // AppSetting.currentSkin must be 0 to 5 here, or this indexing throws.
        skinViews[currentSkinIndex.element].setShowBitmap(true)

        // Taps on the skin views are consumed by their own listeners, so only taps elsewhere on
        // the root reach this.
        contentView.setOnClickListener { dismissIfIdle() }

        setContentView(contentView)
    }

    override fun dismiss() {
        // panel is assigned only in show(), so calling dismiss() before show() throws.
        panel!!.animate().alpha(0f).setDuration(150L).withEndAction { onExitAnimationEnd() }.start()
    }

    private fun dismissIfIdle() {
        if (!dismissing) dismiss()
    }

    private fun onExitAnimationEnd() {
        super.dismiss()
        dismissing = false
        onDismissCallback.run()
    }
}
