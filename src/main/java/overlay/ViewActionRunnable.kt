/*
 * Action 0 posts a delayed task for the popup after 100 ms; any other action schedules its
 * dismissal.
 */
package overlay

import app.util.MainThreadUtils

class ViewActionRunnable(
    private val owner: AnimatedPopupView,
    private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> MainThreadUtils.postDelayed(androidx.core.widget.a_2(owner, 12), 100L)
            else -> AnimatedPopupView.scheduleDismiss(owner)
        }
    }
}
