/*
 * Click handler for a popup's cover: it closes the popup first, then lets the item handle the
 * click using the activity.
 */
package app.popup

import android.app.Activity
import android.view.View
import com.cj.common.model.config.OnlineActivity

class PopupClickListener(
    private val dialog: PopupDialog,
    private val item: OnlineActivity, private val context: Activity
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        item.handleClick(context)
    }
}
