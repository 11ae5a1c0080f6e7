package app.util

import android.widget.Toast
import com.cj.App

/** Shows a short or long toast of a string resource (or a text) on the application context. */
object ToastHelper {
    @JvmStatic
    fun show(resId: Int, duration: Int) {
        // Throws if App.onCreate has not run yet; the application context outlives any screen.
        Toast.makeText(App.getInstance()!!, resId, duration).show()
    }

    /** The same for a text already formatted. */
    @JvmStatic
    fun show(text: CharSequence, duration: Int) {
        Toast.makeText(App.getInstance()!!, text, duration).show()
    }
}
