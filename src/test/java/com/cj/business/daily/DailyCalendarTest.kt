package com.cj.business.daily

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.JsonHelper
import com.cj.App
import com.cj.R
import com.cj.business.daily.widget.DailyTextView
import com.cj.business.daily.widget.RollingTextView
import com.cj.business.game.edit.EditImageActivity
import com.cj.business.game.idle
import com.cj.business.game.waitFor
import com.cj.business.main.MainActivity
import com.cj.business.me.ImageCache
import com.cj.common.ActivityNavigation
import com.cj.common.AppSetting
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.daily.CJDailyImage
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.jigsaw.CJImage
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import server.JigsawServer
import viewmodel.DailyViewModel
import java.util.Calendar

/** The daily tab of MainActivity: this month's grid (last month's on days 1-3), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DailyCalendarTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
        /**
         * The done colour, checked on finished cells and on the progress ring.
         */
        private val GREEN = Color.parseColor("#326D49")
    }

    // On days 1-3 this month has too few days behind today: the page is then last month's (the app
    // was first opened then), whose days are all behind and whose last day is the one selected.
    private val early = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 4
    /**
     * On early days this writes a first-open time one month back, then takes the second-last entry
     * (last month); otherwise it takes the last, the current month. For example, on the 2nd the
     * list is at least [last month, this month], and size 2 minus 2 gives index 0.
     */
    private val monthStart = run {
        if (early) AppSetting.getKV().encode("KEY_FIRST_OPEN_TIME", Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.timeInMillis)
        DailyViewModel.getMonthList().let { it[it.size - if (early) 2 else 1] }
    }
    /**
     * Days in the page month; on early days today equals this value.
     */
    private val max = Calendar.getInstance().apply { timeInMillis = monthStart }.getActualMaximum(Calendar.DAY_OF_MONTH)
    /** The page's last open day, selected at first: today, or the last day of last month. */
    private val today = if (early) max else Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    /**
     * Weekday of the page month's first day, counted from Sunday as 0 to 6. The test takes day d
     * to sit at adapter position offset + d - 1, so a month starting on a Wednesday gives offset 3
     * and puts day 1 at position 3.
     */
    private val offset = Calendar.getInstance().apply { timeInMillis = monthStart }.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
    /**
     * Both are set by openDailyTab, and the helpers that read the grid need it called first.
     */
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var month: DailyMonthFragment

    @Before
    fun reset() {
        // singletons outlive the test: the image lists and the daily data read from MMKV
        ImageCache.setLoaded(false)
        ImageCache.getFinishedImages().clear()
        ImageCache.getUnfinishedImages().clear()
        // Sets DailyViewModel's private cache to null by reflection, so its next getData reads the
        // stored JSON again instead of an earlier test's data.
        DailyViewModel::class.java.getDeclaredField("dailyData").apply { isAccessible = true }.set(null, null)
    }

    /** MainActivity with the daily tab chosen on the bottom bar. */
    private fun openDailyTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Selects the daily tab through the bottom bar; single() below fails unless exactly one
        // DailyFragment is then attached.
        main.get().findViewById<View>(R.id.tab_item_two).performClick()
        val daily = main.get().supportFragmentManager.fragments.filterIsInstance<DailyFragment>().single()
        // Moves the pager to the page month, which on early days is last month rather than the
        // current one.
        daily.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = DailyViewModel.getMonthList().indexOf(monthStart)
        // Picks the month fragment built for monthStart by its params_extra argument; single
        // throws if none or several match.
        month = daily.childFragmentManager.fragments.filterIsInstance<DailyMonthFragment>()
            .single { it.requireArguments().getLong("params_extra") == monthStart }
        // Polls until today's cell is bound, so that later reads find the grid laid out.
        waitFor("grid laid out") { cell(today) != null }
    }

    private fun grid() = month.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Scrolls first so the holder can be bound; the scroll applies on a later layout pass, so a
     * call may return null until the grid lays out again.
     */
    private fun cell(day: Int): DailyTextView? {
        grid().scrollToPosition(offset + day - 1)
        return grid().findViewHolderForAdapterPosition(offset + day - 1)?.itemView?.findViewById(R.id.dailyTextView)
    }
    /** The cell's disc colour (null: none), -1 while the cell is off screen. */
    private fun fill(day: Int): Int? = cell(day)?.let { (it.background as? ShapeDrawable)?.paint?.color } ?: if (cell(day) == null) -1 else null
    /**
     * Reads RollingTextView's private currentText by reflection; the tests compare it, as a
     * string, with the finished-day count.
     */
    private fun counter() = RollingTextView::class.java.getDeclaredField("currentText")
        .apply { isAccessible = true }.get(month.requireView().findViewById(R.id.dayRollingText)) as String

    /**
     * A minimal daily image whose id, daily-test-<day>, matches the rows storeProgress writes.
     */
    private fun dailyImage(day: Int) = JsonHelper.fromJson(
        "{\"id\":\"daily-test-$day\",\"level\":1,\"fixed\":[1]}", CJDailyImage::class.java)

    /**
     * Inserts a CJImage row holding only an id and a percent; the test below uses 1 for finished
     * and 0.5 for half done.
     */
    private fun storeProgress(id: String, percent: Float) = JigsawDatabase.getInstance(App.getInstance()!!)!!.jigsawDao
        .insert(JsonHelper.fromJson("{\"id\":\"$id\",\"percent\":$percent}", CJImage::class.java))

    /**
     * Seeds day 1 as finished and day 2 as half done. Because today is at least 4 on either
     * branch, days 1 to 3 all lie behind it and are open.
     */
    @Test
    fun gridMarksEachDayByItsState() {
        DailyViewModel.saveDailyImage(monthStart, 1, dailyImage(1))
        DailyViewModel.saveDailyImage(monthStart, 2, dailyImage(2))
        storeProgress("daily-test-1", 1f)
        storeProgress("daily-test-2", 0.5f)
        openDailyTab()
        // Only day 1 counts as finished, so the counter settles on 1.
        waitFor("counter") { counter() == "1" }

        assertEquals(GREEN, fill(1))                                   // done
        assertEquals(Color.WHITE, cell(1)!!.currentTextColor)
        val ring = Bitmap.createBitmap(cell(2)!!.width, cell(2)!!.height, Bitmap.Config.ARGB_8888)
        cell(2)!!.draw(Canvas(ring))                                   // in progress: half the ring
        // Samples the middle row at 90% and 10% of the width: green on the right and grey on the
        // left, as half a ring draws.
        assertEquals(GREEN, ring.getPixel(ring.width * 9 / 10, ring.height / 2))
        assertEquals(Color.parseColor("#EEEEEE"), ring.getPixel(ring.width / 10, ring.height / 2))
        assertNull(fill(3))                                            // open, not started
        assertEquals(Color.BLACK, cell(3)!!.currentTextColor)
        // Today's cell is the selected one and carries the selection colour.
        assertEquals(Color.parseColor("#FFB800"), fill(today))         // today, selected
        assertEquals("/$max", month.requireView().findViewById<TextView>(R.id.dayCountText).text.toString())
        // Skipped on early days, where today equals max; otherwise tapping tomorrow's greyed cell
        // must leave the selection on today.
        if (today < max) {                                             // still to come: disabled
            assertEquals(Color.parseColor("#CCCCCC"), cell(today + 1)!!.currentTextColor)
            cell(today + 1)!!.performClick()
            assertEquals(today, (grid().adapter as DailyMonthAdapter).getCurrentDay())
        }
    }

    /**
     * Picks the latest day before today whose number is 1 or 2 modulo 5. Day 1 always qualifies,
     * so one is always found; for example, today 15 gives 12. The test taps that day, plays it,
     * stores a finish and checks that the calendar counts it.
     */
    @Test
    fun playOpensTheSelectedDayAndItsFinishIsCounted() {
        // a day of the two lightest levels, whose piece packs the app carries
        val day = (today - 1 downTo 1).first { it % 5 == 1 || it % 5 == 2 }
        // The chosen day in yyyy-MM-dd form, which the puzzle id daily-<date> must carry.
        val date = "%tF".format(Calendar.getInstance().apply { timeInMillis = monthStart; set(Calendar.DAY_OF_MONTH, day) })
        // the server stand-in serves this month's days only: last month's was fetched on an earlier visit
        if (early) DailyViewModel.saveDailyImage(monthStart, day, JsonHelper.fromJson("{\"id\":\"daily-$date\",\"level\":1," +
            "\"fixed\":[1,6,31,36],\"resource\":\"${System.getProperty("jigsaw.server")}img/red.png\"}", CJDailyImage::class.java))
        openDailyTab()
        // Nothing is finished yet, so the counter reads 0.
        waitFor("counter") { counter() == "0" }
        grid().findViewHolderForAdapterPosition(offset + day - 1)!!.itemView.performClick()
        // The wait checks both that the chosen day took the selection and that today lost it.
        waitFor("day selected") { fill(day) == Color.parseColor("#FFB800") && fill(today) == null }

        val app = shadowOf(RuntimeEnvironment.getApplication())
        month.requireView().findViewById<View>(R.id.actionButton).performClick()
        var intent: Intent? = null
        waitFor("puzzle screen") {
            // Takes started intents until one names a component; when none is left, break ends the
            // loop, the check is false and waitFor polls again.
            while (intent?.component == null) intent = app.nextStartedActivity ?: break
            intent?.component != null
        }
        assertEquals(EditImageActivity::class.java.name, intent!!.component!!.className)
        // The puzzle screen receives the image as JSON, and its id ties it to the chosen day.
        val image = JsonHelper.fromJson(intent!!.getStringExtra(ActivityNavigation.PARAM_JIGSAW_IMAGE), CJImage::class.java)
        assertEquals("daily-$date", image.id)

        // the puzzle is finished and saved, then the user comes back to the calendar
        main.pause()
        // Stores the finished image and posts its save event while MainActivity is paused;
        // resuming must then show the day as done.
        image.percent = 1f
        JigsawDatabase.getInstance(App.getInstance()!!)!!.jigsawDao.insert(image)
        EventBus.getDefault().post(JigsawImageSaveFinishEvent(image))
        main.resume()
        // The green disc and the counter at 1 together show that the finish reached the grid.
        waitFor("day done and counted") { fill(day) == GREEN && counter() == "1" }
    }

    /**
     * Taps play and at once destroys MainActivity, then requires that no Rx error surfaced and no
     * puzzle screen was started.
     */
    @Test
    fun leavingBeforeTheDayArrivesOpensNothing() {
        // Uses the same day rule as the play test.
        val day = (today - 1 downTo 1).first { it % 5 == 1 || it % 5 == 2 }
        openDailyTab()
        grid().findViewHolderForAdapterPosition(offset + day - 1)!!.itemView.performClick()
        waitFor("day selected") { fill(day) == Color.parseColor("#FFB800") }
        month.requireView().findViewById<View>(R.id.actionButton).performClick()
        // what the app's Rx chains fail with ends the process on a device
        var crash: Throwable? = null
        // Collects what RxJavaPlugins would otherwise pass to the thread's uncaught-exception
        // handler.
        RxJavaPlugins.setErrorHandler { crash = it }
        try {
            // Tears the activity down straight after the tap, while the work the tap started may
            // still be running.
            main.pause().stop().destroy()
            // Lets pending work run out through idle(8000) before anything is checked.
            idle(8000)
        } finally {
            // Restores the default even when idling throws, so later tests see normal Rx error
            // handling.
            RxJavaPlugins.setErrorHandler(null)
        }
        assertNull(crash)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every started intent, with break ending the loop once the queue is empty; none of
        // them may name EditImageActivity.
        while (true) assertNotEquals(EditImageActivity::class.java.name, (app.nextStartedActivity ?: break).component?.className)
    }
}
