package com.fenlazo

import android.app.Application

/**
 * The SDK's hold on the Application, set by BaseApp.attachBaseContext before anything else runs.
 */
object AppHolder {
    /**
     * lateinit: application() throws if read before init has run.
     */
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun application(): Application = app
}
