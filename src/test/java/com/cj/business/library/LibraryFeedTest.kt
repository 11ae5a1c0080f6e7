/*
 * Runs MainActivity's library tab under Robolectric against the local JigsawServer and checks the
 * carousel, paging, reuse of the cached feed, the grid/list toggle, what tapping a locked or an
 * open picture starts, and the retry view after a failed load. Every test calls open() for a fresh
 * activity, then waits through waitFor, which also settles the looper so layout passes finish
 * before views are read. The server address reaches the app through the jigsaw.server system
 * property, which several tests repoint.
 */
package com.cj.business.library

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.cj.R
import com.cj.business.game.difficulty.DifficultyActivity
import com.cj.business.main.MainActivity
import com.cj.common.AppSetting
import com.cj.common.ActivityNavigation
import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.banner.BannerItem
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.image.ThumbnailView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.JigsawServer
import java.util.concurrent.TimeUnit

/** The library tab of MainActivity against the server stand-in (12 pictures + 1 story, 8 a page). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LibraryFeedTest {
    companion object {
        /**
         * Started once for the class; init sets the property before any activity can read it.
         */
        val base: String = JigsawServer.start()
        init { System.setProperty("jigsaw.server", base) }
    }

    private var main: ActivityController<MainActivity>? = null

    @Before
    fun reset() {
        // Some tests repoint the property at a failing address, so every test starts from the real
        // server again.
        System.setProperty("jigsaw.server", base)
        // The feed cache is static: without clearing it, a test would get the pages an earlier
        // test loaded and make no request.
        LibraryDataManager.cachedResponse = null
        BillingClient.clearOwnedPurchasesForTests()
    }

    /**
     * Polls through the shared game helper, then settles, so the layout that follows the met
     * condition has run before the caller asserts.
     */
    private fun waitFor(what: String, cond: () -> Boolean) = com.cj.business.game.waitFor(what, cond).also { settle() }

    /** Lets the pending frames (layout passes) run. */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS) }

    private fun open(): LibraryFragment {
        main?.pause()?.stop()?.destroy()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main!!.get().supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
    }

    private fun LibraryFragment.list(): RecyclerView = requireView().findViewById(R.id.view_list)
    /**
     * Index 0 holds the carousel as a List of banners; the feed's pictures and stories follow.
     */
    private fun LibraryFragment.items() = (list().adapter as LibraryAdapter).getDataList()
    /**
     * Stories drop out here, so a first page of 8 feed entries, one of them a story, yields 7 ids.
     */
    private fun LibraryFragment.ids() = items().filterIsInstance<CJImage>().map { it.id }

    /**
     * 9 is the carousel plus the 8 entries of one page; a bound holder at position 1 shows the
     * first entry has been laid out.
     */
    private fun LibraryFragment.showFirstPage() =
        waitFor("first page") { items().size == 9 && list().findViewHolderForAdapterPosition(1) != null }

    /** A finger tap: the thumbnails click through their touch helper. */
    private fun tap(v: View) = com.cj.business.game.tap(v).also { settle() }

    private fun unlockDialog() = ShadowDialog.getShownDialogs().filterIsInstance<VideoUnlockDialog>().lastOrNull()

    /** The thumbnail of picture [id], laid out on screen. */
    private fun LibraryFragment.thumb(id: String): View {
        val pos = items().indexOfFirst { it is CJImage && it.id == id }
        list().scrollToPosition(pos)
        // Scrolling only requests a layout, so the holder appears after later frames.
        waitFor("picture $id on screen") { list().findViewHolderForAdapterPosition(pos) != null }
        return list().findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<ThumbnailView>(R.id.image)
    }

    @Test
    fun feedShowsCarouselPagesAndKeepsThemOnRefresh() {
        var fragment = open()
        fragment.showFirstPage()
        assertEquals(3, (fragment.items()[0] as List<*>).filterIsInstance<BannerItem>().size)
        // Seven ids, lib-01 to lib-07, because ids() leaves out the story on this page.
        assertEquals(listOf("lib-01", "lib-02", "lib-03", "lib-04", "lib-05", "lib-06", "lib-07"), fragment.ids())
        assertTrue(fragment.list().findViewHolderForAdapterPosition(0) is LibraryAdapter.BannerHolder)

        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh_layout)
        // what the footer's load-more listener runs
        LibraryFragment.loadMoreLibrary(fragment, refresh)
        // 14 is 9 plus the 5 entries of the second page: 13 feed entries in all, minus the first
        // 8.
        waitFor("second page appended") { fragment.items().size == 14 }
        assertEquals((1..12).map { "lib-%02d".format(it) }, fragment.ids())
        // the page after the last one is empty: paging stops
        val loadMoreOn = SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }
        assertTrue(loadMoreOn.getBoolean(refresh))
        LibraryFragment.loadMoreLibrary(fragment, refresh)
        waitFor("paging stops after the empty page") { !loadMoreOn.getBoolean(refresh) }
        assertEquals(14, fragment.items().size)

        // a new library tab is served from the cache: carousel and both pages, no request
        System.setProperty("jigsaw.server", "http://127.0.0.1:9/")
        fragment = open()
        // showFirstPage() would wait for 9 items, but the cache holds both pages, 14 items.
        waitFor("cached feed laid out") { fragment.list().findViewHolderForAdapterPosition(1) != null }
        assertEquals(3, (fragment.items()[0] as List<*>).size)
        assertEquals((1..12).map { "lib-%02d".format(it) }, fragment.ids())
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.view_loading_layout).visibility)
        assertTrue(fragment.list().findViewHolderForAdapterPosition(0) is LibraryAdapter.BannerHolder)
    }

    @Test
    fun listGridToggleRelayoutsTheFeed() {
        val fragment = open()
        fragment.showFirstPage()
        val list = fragment.list()
        // -1 while the holder is unbound, so neither range check passes before layout.
        fun width() = list.findViewHolderForAdapterPosition(1)?.itemView?.width ?: -1
        // Grid mode: a picture is at most half the list width, plus 1 for rounding.
        assertTrue(width() in 1..list.width / 2 + 1)

        val box = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.check_box)
        box.performClick()
        // List mode: one picture fills more than three quarters of the width.
        waitFor("list mode laid out") { width() > list.width * 3 / 4 }
        assertTrue(AppSetting.isLibListMode())
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(1))

        box.performClick()
        waitFor("grid mode laid out") { width() in 1..list.width / 2 + 1 }
        assertFalse(AppSetting.isLibListMode())
    }

    @Test
    fun lockedPictureOpensDifficultyOnlyAfterTheReward() {
        val fragment = open()
        fragment.showFirstPage()
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // lib-04 is a locked picture, so the tap shows the unlock dialog instead of starting an
        // activity.
        tap(fragment.thumb("lib-04"))
        var dialog = unlockDialog()!!
        assertTrue(dialog.isShowing)
        // closed without the video: nothing opens
        dialog.findViewById<View>(R.id.xdialog).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertNull(app.nextStartedActivity)

        tap(fragment.thumb("lib-04"))
        dialog = unlockDialog()!!
        val watch = dialog.findViewById<View>(R.id.actionBtn)
        // The watch button stays disabled until the rewarded video has loaded.
        waitFor("rewarded video loaded") { watch.isEnabled }
        tap(watch)
        waitFor("dialog closed by the reward") { !dialog.isShowing }
        val intent = app.nextStartedActivity
        assertEquals(DifficultyActivity::class.java.name, intent.component!!.className)
        // The extra is the picture as JSON, so the quoted id identifies which picture was passed.
        assertTrue(intent.getStringExtra(ActivityNavigation.PARAM_JIGSAW_IMAGE)!!.contains("\"lib-04\""))
    }

    @Test
    fun openPictureGoesStraightToDifficulty() {
        val fragment = open()
        fragment.showFirstPage()
        tap(fragment.thumb("lib-01"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DifficultyActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra(ActivityNavigation.PARAM_JIGSAW_IMAGE)!!.contains("\"lib-01\""))
        assertNull(unlockDialog())
    }

    @Test
    fun serverErrorShowsRetryThatReloads() {
        // Set before open(), so the tab's first load fails.
        System.setProperty("jigsaw.server", "http://127.0.0.1:9/")
        val fragment = open()
        val retry = fragment.requireView().findViewById<View>(R.id.retryLayout)
        waitFor("retry view") { retry.isShown }
        // The failed load leaves the adapter with no items, not even the carousel.
        assertTrue(fragment.items().isEmpty())

        System.setProperty("jigsaw.server", base)
        // The retry click reloads from the restored address, so the first page arrives.
        retry.performClick()
        fragment.showFirstPage()
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.view_loading_layout).visibility)
    }
}
