/*
 * First startup task: it has no dependencies and runs off the main thread. It loads or creates the
 * persistent user id. It moves the stored install time back to the first-open time when that is
 * earlier. It also makes sure an svg2 directory exists, preferring app-specific external storage.
 */
package com.fenlazo

import android.content.Context
import android.os.Environment
import android.text.TextUtils

import com.rousetime.android_startup.AndroidStartup

import java.io.File
import java.util.UUID

class BaseStartup : AndroidStartup<String>() {
    override fun create(application: Context): String {

        //创建每个用户的id
        createUserId()

        // Uses the external app-specific svg2 directory only when storage is mounted and the
        // directory is non-null, and otherwise uses filesDir/svg2. Any exception yields an empty
        // path, which skips creation below.
        val svgDirPath = try {
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && application.getExternalFilesDir(
                    "svg2"
                ) != null
            ) {
                application.getExternalFilesDir("svg2")!!.absolutePath
            } else {
                application.filesDir.toString() + File.separator + "svg2"
            }
        } catch (e: Exception) {
            ""
        }
        // Failures while creating the directory are swallowed, so startup continues without it.
        if (svgDirPath.length > 0) {
            try {
                val svgDir = File(svgDirPath)
                if (!svgDir.exists()) {
                    svgDir.mkdirs()
                }
            } catch (e: Exception) {
            }
        }
        return BaseStartup::class.java.simpleName
    }

    override fun dependenciesByName(): List<String>? {
        // Returning null declares no dependencies, so this task can run before BaseSdkStartup,
        // which depends on it.
        return null
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    /**
     * A missing or empty stored uuid counts as a first run. A new random UUID is stored, and the
     * current time is recorded as the install time.
     */
    private fun createUserId() {
        val userId = StorageManager.StorageAccessor.instance().getString("uuid")
        if (TextUtils.isEmpty(userId)) {
            BaseApp.mUserId = UUID.randomUUID().toString()
            StorageManager.StorageAccessor.instance().putString("uuid", BaseApp.mUserId)
            val now = System.currentTimeMillis()
            StorageManager.StorageAccessor.instance().storage().encode("user_installed_time", now)
        } else {
            BaseApp.mUserId = userId
        }

        // Keeps the earlier of the two times. With an install time of 2000 and a first-open time
        // of 1500, the install time becomes 1500. A first-open time of 0 leaves the install time
        // unchanged.
        val curInstalledTime =
            StorageManager.StorageAccessor.instance().storage().decodeLong("user_installed_time", 0)
        val firstOpenTime =
            StorageManager.StorageAccessor.instance().storage().decodeLong("first_open_time", 0)
        if (firstOpenTime > 0) {
            if (curInstalledTime <= 0) {
                StorageManager.StorageAccessor.instance().storage().encode("user_installed_time", firstOpenTime)
            } else if (firstOpenTime < curInstalledTime) {
                StorageManager.StorageAccessor.instance().storage().encode("user_installed_time", firstOpenTime)
            }
        }
    }
}
