/*
 * Queues Runnables on a Handler bound to the main Looper; a zero delay in postDelayed instead runs
 * the task at once on the calling thread.
 */
package app.util

import android.os.Handler
import android.os.Looper

object MainThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(runnable: Runnable) {
        MainThreadUtils.handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        if (delayMillis == 0L) {
            runnable.run()
        } else {
            MainThreadUtils.handler.postDelayed(runnable, delayMillis)
        }
    }
}
