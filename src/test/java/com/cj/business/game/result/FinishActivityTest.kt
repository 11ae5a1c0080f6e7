/*
 * Follows a finished picture from the Me tab to FinishActivity and through its restart. The test
 * stores a finished picture (percent 1, 125 s played) with a source file and a group list on disk.
 * It clears ImageCache's loaded flag, opens MainActivity, switches to the Me tab and its second
 * page, and taps the first finished row. Each started activity is taken from the application's
 * shadow and built by hand. The restart is then checked in the intent extra, the database and the
 * files.
 */
package com.cj.business.game.result

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.JsonHelper
import com.cj.R
import com.cj.business.game.difficulty.DifficultyActivity
import com.cj.business.game.idle
import com.cj.business.game.tap
import com.cj.business.main.MainActivity
import com.cj.business.me.ImageCache
import com.cj.business.me.MeFragment
import com.cj.business.me.MeItemFragment
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.jigsaw.CJImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FinishActivityTest {
    companion object {
        /**
         * Only the property is set here; the test reads the base back from it.
         */
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /** Me tab, finished page, tap the picture: its finished page; restart clears it and opens the difficulty screen. */
    @Test
    fun finishedPictureFromMeOpensFinishPageAndRestarts() {
        val app = RuntimeEnvironment.getApplication()
        val base = System.getProperty("jigsaw.server")
        val done = CJImage(id = "lib-02", difficulty = 1, percent = 1f, sec = 125,
            resource = "${base}img/orange.png", thumbnail = "${base}thumb/orange.png")
        done.getLocalStoreDir().mkdirs()
        // Any content works, since the file only has to exist and the restart must leave it there.
        done.getLocalStorePathByName(CJImage.FN_SOURCE).writeText("source")
        done.saveExistGroupList()
        JigsawDatabase.getInstance(app)!!.jigsawDao!!.insert(done)
        // Clearing the flag makes the Me lists load again, so the newly inserted row appears.
        ImageCache.setLoaded(false)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        tap(main.findViewById(R.id.tab_item_four))
        idle()
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }
        // Page 1 of the Me pager holds the finished list, which is the MeItemFragment whose type
        // is 2.
        me.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        idle()
        val finished = me.childFragmentManager.fragments.first { it is MeItemFragment && it.type == 2 }
        val list = finished.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The list is laid out by hand so that row 0 gets bound; 720x1280 px is the configured
        // 360x640 dp at xhdpi's factor of 2.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.image))
        idle(100)

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(FinishActivity::class.java, opened).setup().get()
        // Difficulty 1 shows as 64 pieces, and 125 s shows as 00:02:05.
        assertEquals("64", page.findViewById<TextView>(R.id.tv_pieces).text.toString())
        assertEquals("00:02:05", page.findViewById<TextView>(R.id.tv_time).text.toString())

        tap(page.findViewById(R.id.ivRestart))
        idle(100)
        assertTrue(page.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DifficultyActivity::class.java.name, next.component!!.className)
        val restarted = JsonHelper.fromJson(next.getStringExtra("param_jigsaw_image"), CJImage::class.java)
        // Restart zeroes percent and time, deletes the database row and the group file, but keeps
        // the source image.
        assertEquals(0f, restarted.percent, 0f)
        assertEquals(0, restarted.sec)
        assertNull(JigsawDatabase.getInstance(app)!!.jigsawDao!!.findById("lib-02"))
        assertTrue(!done.getLocalStorePathByName(CJImage.FN_EXIST_GROUP).exists())
        assertTrue(done.getLocalStorePathByName(CJImage.FN_SOURCE).exists())
    }
}
