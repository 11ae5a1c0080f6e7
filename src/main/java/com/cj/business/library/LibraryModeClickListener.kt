/*
 * Posts the checkbox state as a list mode change, so the fragment rebuilds its grid, and then
 * saves it for later reads of AppSetting.
 */
package com.cj.business.library

import android.view.View
import com.cj.common.AppSetting
import com.cj.common.model.event.LibraryListModeChangedEvent
import org.greenrobot.eventbus.EventBus

class LibraryModeClickListener(private val holder: LibraryAdapter.BannerHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        EventBus.getDefault().post(LibraryListModeChangedEvent(holder.checkBox.isChecked))
        AppSetting.setLibListMode(holder.checkBox.isChecked)
    }
}
