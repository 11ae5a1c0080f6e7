/*
 * Shows queued dialogs on the main activity one at a time. init keeps a soft reference to the
 * activity, queues the sign-in dialog, and requests the online config; the config loader queues
 * more dialogs. Dialogs leave the list from the front, each getting a DialogDismissListener.
 * isDialogShowing marks that one is up, and it is cleared once the list runs empty.
 */
package app.popup

import app.util.MainThreadUtils
import com.cj.business.main.MainActivity
import com.cj.common.dialog.BaseDialog
import com.cj.common.dialog.SignInDialog
import config.ConfigManager
import java.lang.ref.SoftReference

/**
 * 管理弹窗显示悬浮
 */
object DialogQueue {
    /**
     * A soft reference can be cleared, and getMainActivity then returns null.
     */
    private var mainActivityRef: SoftReference<MainActivity>? = null
    private val waitShowDialogList = ArrayList<BaseDialog>()
    
    private var isDialogShowing = false

    fun init(mainActivity: MainActivity) {
        mainActivityRef = SoftReference(mainActivity)
        enqueueDialog(SignInDialog.createForAutoShow(mainActivity))

        ConfigManager.requestConfig(PopupConfigLoader())
    }

    fun getMainActivity(): MainActivity? {
        return if (mainActivityRef == null) null else mainActivityRef!!.get()
    }

    fun isDialogShowing(): Boolean {
        return isDialogShowing
    }

    /**
     * @param delayMillis  延时显示时间
     */
    fun scheduleNextDialog(delayMillis: Long) {
        if (waitShowDialogList.size <= 0) {
            isDialogShowing = false
            return
        }

        // A zero delay always posts. A non-zero delay posts only when nothing is showing, so
        // scheduleNextDialog(200) during an open dialog does nothing.
        if (delayMillis == 0L || !isDialogShowing) {
            MainThreadUtils.postDelayed(Runnable { showNextDialog() }, delayMillis)
        }
    }

    fun enqueueDialog(dialog: BaseDialog?) {
        if (dialog == null) {
            return
        }
        waitShowDialogList.add(dialog)
    }

    /**
     * First in, first out; the flag is set only when a dialog is actually shown.
     */
    private fun showNextDialog() {
        if (waitShowDialogList.size > 0) {
            val dialog = waitShowDialogList.removeAt(0)
            dialog.setOnDismissListener(DialogDismissListener())
            dialog.show()
            isDialogShowing = true
        }
    }
}
