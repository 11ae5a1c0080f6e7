/*
 * Reads this app's PackageInfo from the package manager once and caches it, exposing its version
 * code and name with 0 and an empty string as fallbacks when the lookup fails.
 */
package app.util

import android.content.pm.PackageInfo
import com.cj.App

object AppVersionUtil {
    private var packageInfo: PackageInfo? = null

    val versionCode: Int
        get() {
            loadPackageInfo()
            return if (packageInfo != null) {
                packageInfo!!.versionCode
            } else {
                0
            }
        }

    val versionName: String
        get() {
            loadPackageInfo()
            return if (packageInfo != null) {
                packageInfo!!.versionName
            } else {
                ""
            }
        }

    private fun loadPackageInfo() {
        // A failed lookup leaves packageInfo null, so the next read of either property tries
        // again.
        if (packageInfo != null) {
            return
        }
        try {
            // A null App.getInstance() throws here, is caught, and yields 0 or an empty name.
            packageInfo = App.getInstance()!!.packageManager.getPackageInfo(App.getInstance()!!.packageName, 0)
        } catch (e: Exception) {
            packageInfo = null
        }
    }
}
