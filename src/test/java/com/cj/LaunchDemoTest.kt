package com.cj

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.JigsawServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start command (README): the server stand-in on this machine, com.cj.App and the
 * manifest's launcher activity under Robolectric; each screen reached is written to
 * target/screenshots/ and named on stdout. Run alone: mvn -B -ntp test -Dtest=LaunchDemoTest
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchDemoTest {
    companion object {
        /**
         * This is set in the companion's init, so the property is in place before the launcher
         * activity is built and reads it.
         */
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val dir = File("target/screenshots").apply { mkdirs() }
        var step = 0
        // At most three screens are visited, so activities that keep starting one another still
        // end the run.
        while (intent != null && step < 3) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // This gives 20 rounds of 250 ms of looper time (5 s in all), with real sleeps between
            // them so io threads can deliver network and image results before the capture.
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            val root = activity.window.decorView
            // The decor view was measured and laid out by setup(), at the size the
            // w360dp-h640dp-xhdpi qualifier gives.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File(dir, "${step}-${cls.simpleName}.png")
            // PNG is lossless, so the quality argument of 100 has no effect.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen ${step}: ${cls.name} -> ${png.path}")
            // the next screen of this app (an intent for another app, e.g. a browser, is skipped)
            do intent = shadowOf(app).nextStartedActivity while (intent != null && intent.component?.packageName != app.packageName)
            step++
        }
    }
}
