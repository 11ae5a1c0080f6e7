/*
 * Routes a view click to one of three handlers picked by kind, casting first and second to the
 * types that branch expects. Kind 0 gets a shared IntRef and the skin views from SkinPickerDialog.
 * Kind 1 forwards the click to another listener. Any other kind hands it to a ResultRewardDialog.
 */
package dialogs

import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.view.View
import com.cj.business.game.edit.widget.EditBackgroundView
import com.cj.business.main.tab.BottomBarItemView
import com.cj.common.AppSetting
import com.cj.common.dialog.ResultRewardDialog
import com.cj.common.model.event.SkinChangedEvent
import kotlin.jvm.internal.Ref

class DispatchClickListener(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                val currentSkinIndex = first as Ref.IntRef
                val previewViews = second as Array<EditBackgroundView>
                // The tag must be an Int index into previewViews, as SkinPickerDialog sets it;
                // writing the IntRef lets that dialog share the new choice.
                currentSkinIndex.element = v.getTag() as Int
                AppSetting.currentSkin = currentSkinIndex.element
                for (i in previewViews.indices) {
                    previewViews[i].setShowBitmap(i == currentSkinIndex.element)
                }
                EventBus.getDefault().post(SkinChangedEvent(currentSkinIndex.element, false))
            }
            1 -> {
                val click = first as View.OnClickListener?
                val bottomBar = second as BottomBarItemView
                // The bottom bar is passed instead of the clicked view v, and a null listener
                // throws here.
                click!!.onClick(bottomBar)
            }
            else -> {
                val activity = first as Activity
                val resultDialog = second as ResultRewardDialog
                resultDialog.onDoubleClaimClick(activity, v)
            }
        }
    }
}
