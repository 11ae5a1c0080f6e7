/*
 * Popup that shows an online activity's cover and can only be closed by its close button or by
 * tapping the cover, which goes to PopupClickListener. It sends the pop_show event while it is
 * being built.
 */
package app.popup

import com.cj.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cj.business.main.MainActivity
import com.cj.common.analyze.Analyze
import com.cj.common.dialog.BaseDialog
import com.cj.common.model.config.OnlineActivity
import com.bumptech.glide.Glide

class PopupDialog(context: MainActivity, item: OnlineActivity) : BaseDialog(context) {
    private val container: ViewGroup

    init {
        needShowAnim = false
        container = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null) as ViewGroup
        setContentView(container)
        resetDialogWidth()
        // Back and outside touches do not close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // This fires on construction, which happens once PopupConfigLoader has the cover loaded,
        // not when the dialog actually appears.
        Analyze.sendEvent("pop_show")

        // 初始化内容
        val cover = container.findViewById<ImageView>(R.id.iv_cover)
        Glide.with(context as Activity).load(item.cover).into(cover)

        // The close button only dismisses, without running the item's click handling.
        container.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        container.findViewById<View>(R.id.vg_cover).setOnClickListener(PopupClickListener(this@PopupDialog, item, context))
    }
}
