/*
 * Stand-in for android-startup's StartupManager (com.rousetime.android_startup, not served): sorts the
 * added steps so that each runs after the ones it depends on (by class or by name), runs the
 * main-thread steps at once on the calling thread and the others, in the same order, on one worker
 * thread; await() blocks until every worker step that asks the main thread to wait is done.
 */
package com.rousetime.android_startup

import android.content.Context
import java.util.concurrent.CountDownLatch

class StartupManager private constructor(
    private val context: Context,
    private val startups: List<AndroidStartup<*>>
) {
    private var waitLatch = CountDownLatch(0)

    class Builder {
        private val startups = mutableListOf<AndroidStartup<*>>()

        fun addStartup(startup: AndroidStartup<*>): Builder = apply { startups.add(startup) }

        fun build(context: Context): StartupManager = StartupManager(context.applicationContext ?: context, sort(startups))

        private fun sort(list: List<AndroidStartup<*>>): List<AndroidStartup<*>> {
            val byName = list.associateBy { it.javaClass.name }
            val sorted = mutableListOf<AndroidStartup<*>>()
            val visiting = mutableSetOf<String>()
            fun visit(startup: AndroidStartup<*>) {
                val name = startup.javaClass.name
                if (sorted.contains(startup)) return
                check(visiting.add(name)) { "Startup $name has a dependency cycle" }
                val deps = startup.dependenciesByName().orEmpty() + startup.dependencies().orEmpty().map { it.name }
                for (dep in deps) visit(byName[dep] ?: error("Startup $name depends on $dep, which was not added"))
                visiting.remove(name)
                sorted.add(startup)
            }
            list.forEach { visit(it) }
            return sorted
        }
    }

    fun start(): StartupManager {
        val (onMain, onWorker) = startups.partition { it.callCreateOnMainThread() }
        onMain.forEach { it.create(context) }
        waitLatch = CountDownLatch(onWorker.count { it.waitOnMainThread() })
        if (onWorker.isNotEmpty()) {
            Thread({
                for (startup in onWorker) {
                    try {
                        startup.create(context)
                    } finally {
                        if (startup.waitOnMainThread()) waitLatch.countDown()
                    }
                }
            }, "android-startup").apply { isDaemon = true }.start()
        }
        return this
    }

    fun await() {
        waitLatch.await()
    }
}
