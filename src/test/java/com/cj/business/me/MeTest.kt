/*
 * Covers the Me tab: saved pictures listed on the page matching their progress, deletion by long
 * press, and the settings screen's sound and vibration toggles. saved() inserts one picture at 50%
 * and one at 100% before each test and clean() deletes them after; both reset ImageCache's loaded
 * flag so the tab reads the database again rather than reusing an earlier test's data. Clicks on
 * the scale views are simulated through press(), which feeds them raw touch events.
 */
package com.cj.business.me

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cj.App
import com.cj.R
import com.cj.business.game.latestDialog
import com.cj.business.game.waitFor
import com.cj.business.main.MainActivity
import com.cj.business.setting.SettingActivity
import com.cj.common.AppSetting
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.jigsaw.CJImage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.JigsawServer
import java.util.concurrent.TimeUnit

/** The Me tab's pages of saved pictures, deleting one, and the settings toggles. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MeTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /**
     * A getter, so each use asks JigsawDatabase.getInstance anew.
     */
    private val dao get() = JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao

    @Before
    fun saved() {
        ImageCache.setLoaded(false)
        // The thumbnail points at the local server so it can load.
        val thumb = System.getProperty("jigsaw.server") + "thumb/red.png"
        dao.insert(CJImage(id = "me-half", thumbnail = thumb, percent = 0.5f, difficulty = 0, isUnlock = true))
        dao.insert(CJImage(id = "me-done", thumbnail = thumb, percent = 1f, difficulty = 0, isUnlock = true))
    }

    @After
    fun clean() {
        dao.deleteById("me-half")
        dao.deleteById("me-done")
        ImageCache.setLoaded(false)
    }

    /** A finger held on the view for ms (the scale views take clicks and long presses from touches only). */
    private fun press(v: View, ms: Long) {
        val t = SystemClock.uptimeMillis()
        // Both events share the down time t; the up event is stamped t + ms.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Idling while the finger is down lets timed callbacks fire: 600 ms gives the long press,
        // 50 ms a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
        v.onTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun meTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_item_four).performClick()
        return main
    }

    /** The pictures a page of the Me tab shows (type 1 unfinished, 2 finished), by id; "empty" for the placeholder. */
    private fun shown(main: MainActivity, type: Int): List<String> {
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().first()
        val page = me.childFragmentManager.fragments.filterIsInstance<MeItemFragment>().first { it.type == type }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only children currently attached are read; each picture's CJImage rides on the image
        // view's tag, and a child without image or tag counts as empty.
        return (0 until list.childCount).map { (list.getChildAt(it).findViewById<View>(R.id.image)?.tag as CJImage?)?.id ?: "empty" }
    }

    @Test
    fun meTabListsSavedPicturesOnThePageOfTheirState() {
        val main = meTab()
        // Both pages must have laid out something, even only the placeholder, before they are
        // compared.
        waitFor("pictures listed") { shown(main, 1).isNotEmpty() && shown(main, 2).isNotEmpty() }
        // The database may hold pictures of other tests, so only the me- ids are compared.
        assertEquals(listOf("me-half"), shown(main, 1).filter { it.startsWith("me-") })
        assertEquals(listOf("me-done"), shown(main, 2).filter { it.startsWith("me-") })
    }

    @Test
    fun deletingAPictureTakesItOffTheListAndOutOfTheDatabase() {
        val main = meTab()
        waitFor("pictures listed") { "me-half" in shown(main, 1) }
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().first()
        // The list of the unfinished page; a 600 ms hold on the me-half picture in it opens the
        // dialog with the delete button.
        val list = me.childFragmentManager.fragments.filterIsInstance<MeItemFragment>().first { it.type == 1 }
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.image) }
            .first { (it.tag as CJImage).id == "me-half" }.let { press(it, 600) }
        press(latestDialog().findViewById(R.id.deleteBtn), 50)
        waitFor("picture gone from the list") { "me-half" !in shown(main, 1) }
        // Deletion reaches the database, not just the list.
        assertNull(dao.findById("me-half"))
        // The finished picture on the other page is untouched.
        assertTrue("me-done" in shown(main, 2))
    }

    private fun switchIcon(settings: SettingActivity, id: Int) =
        shadowOf(settings.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun settingsTogglesChangeTheSettingAndStayChangedAfterReopening() {
        val main = meTab()
        main.findViewById<View>(R.id.ib_settings).performClick()
        // The intent the settings button started is reused to build the screen twice.
        val intent = shadowOf(main).nextStartedActivity
        // Read before toggling: settings persist between tests, so the checks compare against the
        // starting values rather than fixed ones.
        val sound = AppSetting.isOpenSound()
        val vibrate = AppSetting.isOpenVibrations()

        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        settings.findViewById<View>(R.id.cl_sound).performClick()
        settings.findViewById<View>(R.id.cl_vibrate).performClick()
        assertEquals(!sound, AppSetting.isOpenSound())
        assertEquals(!vibrate, AppSetting.isOpenVibrations())
        settings.findViewById<View>(R.id.cl_back).performClick()
        assertTrue(settings.isFinishing)

        // A new SettingActivity reads the stored values, so its icons show whether the toggles
        // persisted.
        val reopened = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        // Maps a setting to the switch icon expected for it.
        val on = { v: Boolean -> if (v) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off }
        assertEquals(on(!sound), switchIcon(reopened, R.id.iv_sound))
        assertEquals(on(!vibrate), switchIcon(reopened, R.id.iv_vibrate))
        assertEquals(!sound, AppSetting.isOpenSound())
    }
}
