/*
 * Base Application that registers itself with AppHolder and installs MultiDex while its base
 * context attaches, and shares the user id through its companion.
 */
package com.fenlazo

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

open class BaseApp : Application() {
    companion object {
    	//user id
        lateinit var mUserId: String
        
    }

    override fun onCreate() {
        super.onCreate()

    }

    final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppHolder.init(this)
        MultiDex.install(this)
    }
}
