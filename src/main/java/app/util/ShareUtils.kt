package app.util

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Hands a file to the system share sheet. */
object ShareUtils {

    /**
     * The file is shared through the manifest's FileProvider (authority "<package>.fileProvider"),
     * with read access granted to the receiving app.
     */
    @JvmStatic
    fun shareImage(activity: Activity, file: File) {
        // FileProvider throws IllegalArgumentException if the file lies outside the provider's
        // configured paths.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/png"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title leaves the chooser with the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
