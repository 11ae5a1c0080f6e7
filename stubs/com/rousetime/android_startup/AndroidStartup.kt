/*
 * Stand-in for android-startup's AndroidStartup (com.rousetime.android_startup, not served): one
 * start-up step; StartupManager runs the steps in their dependency order.
 */
package com.rousetime.android_startup

import android.content.Context

abstract class AndroidStartup<T> {
    abstract fun create(context: Context): T?

    /** The steps this one waits for, by class. */
    open fun dependencies(): List<Class<out AndroidStartup<*>>>? = null

    /** The steps this one waits for, by fully qualified class name. */
    open fun dependenciesByName(): List<String>? = null

    abstract fun callCreateOnMainThread(): Boolean

    abstract fun waitOnMainThread(): Boolean
}
