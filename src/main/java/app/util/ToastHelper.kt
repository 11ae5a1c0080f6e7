package app.util

import android.widget.Toast
import com.cj.App

/** Shows a short or long toast of a string resource on the application context. */
object ToastHelper {
    @JvmStatic
    fun show(resId: Int, duration: Int) {
        Toast.makeText(App.getInstance()!!, resId, duration).show()
    }
}
