package app.popup

import android.content.DialogInterface

/**
 * Set on each dialog DialogQueue shows: when it closes, the next queued one follows.
 */
class DialogDismissListener : DialogInterface.OnDismissListener {
    /**
     * The closed dialog itself is not used, so one instance can serve every queued dialog.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        // Delay 0 goes ahead although the closed dialog still counts as showing.
        DialogQueue.scheduleNextDialog(0)
    }
}
