/*
 * Drives the difficulty screen under Robolectric against a stub server that starts once per class,
 * and whose base URL goes into the "jigsaw.server" property. Each test builds a plain host
 * activity and lets ActivityNavigation start DifficultyActivity from it. It then builds that
 * activity from the captured intent, picks a level row, presses the action view and polls the main
 * looper until the next activity is started. Checks read the level list, the JSON image extra
 * handed to EditImageActivity, pack files on disk and progress saved in the database. tearDown
 * resets EditCanvasMetrics' shared state so one test's picture and level do not carry into the
 * next.
 */
package com.cj.business.game.difficulty

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonHelper
import com.cj.App
import com.cj.R
import com.cj.business.game.fetchedBefore
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.EditImageActivity
import com.cj.business.game.idleUntil
import com.cj.business.game.tap
import com.cj.common.ActivityNavigation
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DifficultyScreenTest {
    /**
     * image() builds its URLs from base, so the server is already up and the property already set
     * when the first picture is made.
     */
    companion object {
        val base: String = JigsawServer.start()
        init { System.setProperty("jigsaw.server", base) }
    }

    @After
    fun tearDown() {
        // Without both resets, the editing picture and a level picked in one test would still be
        // in effect when the next test opens its screen.
        EditCanvasMetrics.release()
        EditCanvasMetrics.updateDifficulty(null)
    }

    /**
     * The default percent of 0 gives a picture with no progress, and "lib-01" is the key the
     * second test reads back from the database.
     */
    private fun image(difficulty: Int = 666, percent: Float = 0f) = CJImage(id = "lib-01",
        resource = "${base}img/red.png", thumbnail = "${base}thumb/red.png", difficulty = difficulty, percent = percent)

    private fun openDifficulty(image: CJImage): DifficultyActivity {
        // The activity is built from the very intent startDifficultyActivity sent, so its extras
        // are the ones real navigation writes.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityNavigation.startDifficultyActivity(host, image, "library")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DifficultyActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(DifficultyActivity::class.java, intent).setup().get()
        // The condition is never true, so this only runs the looper for about 300 ms of wall time,
        // letting the list lay out and bind its rows.
        idleUntil(300) { false }
        return activity
    }

    private fun pickLevel(activity: Activity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.scroll_view)
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so position
        // must be on screen or the !! throws.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil(300) { false }
    }

    private fun startedPuzzle(activity: Activity): Intent? {
        var next: Intent? = null
        // Polls for up to the 8 s default because the action may first fetch or copy a pack on
        // another thread; returns null if nothing starts in time.
        idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun opensWithLevelsAndStartDownloadsThePackAndOpensThePuzzleWithLevelAndRotation() {
        val activity = openDifficulty(image())
        val list = activity.findViewById<RecyclerView>(R.id.scroll_view)
        // Six levels are listed, and the third row (position 2) shows 100 pieces; picking it must
        // hand DIFFICULTY_100 on.
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals("100", list.findViewHolderForAdapterPosition(2)!!.itemView
            .findViewById<TextView>(R.id.block_count).text.toString())
        pickLevel(activity, 2)
        val rotate = activity.findViewById<RotateView>(R.id.rotate_view)
        // Clicking the rotate view's first child turns rotation on, which the passed enableRotate
        // confirms below.
        rotate.getChildAt(0).performClick()
        idleUntil(1000) { rotate.isRotated() }
        tap(activity.findViewById(R.id.tv_action))

        val next = startedPuzzle(activity)!!
        assertEquals(EditImageActivity::class.java.name, next.component!!.className)
        val passed = JsonHelper.fromJson(next.getStringExtra("param_jigsaw_image"), CJImage::class.java)
        assertEquals(Difficulty.DIFFICULTY_100, passed.difficulty)
        assertTrue(passed.enableRotate)
        // By the time the puzzle starts, the level's svg file and the picture's local source
        // exist, and the difficulty screen has finished itself.
        assertTrue(Difficulty(Difficulty.DIFFICULTY_100).svgFile.isFile)
        assertTrue(passed.hasLocalCache())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aStartedPictureAsksBeforeItsLevelChangesAndCancelKeepsItsProgress() {
        // A picture at DIFFICULTY_36 and 30% done, with its source and group list on disk as an
        // earlier session leaves them.
        val started = image(Difficulty.DIFFICULTY_36, 0.3f)
        fetchedBefore(started, "red")
        started.saveExistGroupList()
        val dao = JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao
        // The stored row is what the cancel branch must leave at 0.3.
        dao.insert(started)
        val activity = openDifficulty(started)
        assertEquals("30%", activity.findViewById<TextView>(R.id.tv_percent).text.toString())

        // Position 1 is a different level from the picture's own, which is what makes the action
        // ask before starting; confirming below passes DIFFICULTY_64.
        pickLevel(activity, 1)
        tap(activity.findViewById(R.id.tv_action))
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog })
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Tapping this view in the sheet cancels: the sheet closes, nothing starts, the action
        // stays visible, and both the saved percent and the group file remain.
        tap(sheet.findViewById<View>(2131362019)!!)
        idleUntil(500) { false }
        assertFalse(sheet.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_action).visibility)
        assertEquals(0.3f, dao.findById("lib-01")!!.percent, 0f)
        assertTrue(started.getLocalStorePathByName(CJImage.FN_EXIST_GROUP).isFile)

        // Confirming instead clears the progress and starts the new level, its pack copied from the assets.
        tap(activity.findViewById(R.id.tv_action))
        // Waits for a dialog other than the dismissed sheet, since getLatestDialog would otherwise
        // keep returning it.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() !== sheet })
        tap(ShadowDialog.getLatestDialog().findViewById<View>(2131362695)!!)
        val next = startedPuzzle(activity)!!
        assertEquals(Difficulty.DIFFICULTY_64,
            JsonHelper.fromJson(next.getStringExtra("param_jigsaw_image"), CJImage::class.java).difficulty)
        // The confirmed start deletes the old group file and leaves the 64-piece pack on disk.
        assertFalse(started.getLocalStorePathByName(CJImage.FN_EXIST_GROUP).isFile)
        assertTrue(Difficulty(Difficulty.DIFFICULTY_64).svgFile.isFile)
    }
}
