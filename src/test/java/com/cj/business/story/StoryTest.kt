/*
 * Covers the story tab and what opens from it: the two sample stories and their progress, a
 * story's cards locked until a video unlocks them, a finished story's collage shared as a PNG, and
 * the share sheet of a finished story picture, whose watermark offer depends on VIP state. Stories
 * come from the local JigsawServer, while unlocks and progress are stored in JigsawDatabase and
 * AppSetting. reset() clears ImageCache's loaded flag, owned purchases and the subscription before
 * each test, and clean() deletes the st4 rows afterwards and clears the subscription again, since
 * all of them outlive a single test.
 */
package com.cj.business.story

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.JsonHelper
import com.android.billingclient.api.BillingClient
import com.cj.App
import com.cj.R
import com.cj.business.game.difficulty.DifficultyActivity
import com.cj.business.game.latestDialog
import com.cj.business.game.waitFor
import com.cj.business.main.MainActivity
import com.cj.business.me.ImageCache
import com.cj.business.me.StoryRepository
import com.cj.common.AppSetting
import com.cj.common.ads.AdsManager
import com.cj.common.db.JigsawDatabase
import com.cj.common.http.CJApiFactory
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.user.UserProxy
import com.cj.common.purchase.CJPurchase
import com.cj.common.ui.SecondActivity
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.JigsawServer

/** The story tab, a story's cards, the whole-story collage and the share sheet's watermark offer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoryTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /**
     * Getters, so each use reads the current test's application and database.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao

    @Before
    fun reset() {
        ImageCache.setLoaded(false)
        BillingClient.clearOwnedPurchasesForTests()
        UserProxy.subscriptType = null
    }

    @After
    fun clean() {
        // Tests insert or unlock these rows; st6-1 is deleted by the test that unlocks it.
        for (id in listOf("st4-1", "st4-2", "st4-3", "st4-4")) dao.deleteById(id)
        UserProxy.subscriptType = null
    }

    /** The main screen on the story tab, once its list shows; returns the list. */
    private fun storyList(): RecyclerView {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_item_three).performClick()
        val list = main.supportFragmentManager.fragments.filterIsInstance<StoryFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Two children: one row per sample story.
        waitFor("story list shown") { list.childCount == 2 }
        return list
    }

    private fun clickStory(list: RecyclerView, name: String): Intent {
        // Clicks the image of every row whose name matches, then returns the next activity the
        // application was asked to start.
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            if (item.findViewById<TextView>(R.id.nameTV).text == name) item.findViewById<View>(R.id.image).performClick()
        }
        return shadowOf(app).nextStartedActivity
    }

    private fun card(pager: ViewPager2, position: Int): View {
        // false jumps without smooth scrolling, so the card is reached in one step.
        pager.setCurrentItem(position, false)
        // ViewPager2 holds its pages in a RecyclerView, its first child.
        val rv = pager.getChildAt(0) as RecyclerView
        waitFor("card $position bound") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A card counts as open when its badge was created from ic_unlock.
     */
    private fun isOpen(card: View) =
        shadowOf(card.findViewById<ImageView>(R.id.iv_badge_item).drawable).createdFromResId == R.drawable.ic_unlock

    /** A finger's tap (the scale layouts take clicks from touches only). */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        // Down and up share the down time; up comes 50 ms later, then the looper runs what the tap
        // queued.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun storyTabListsBothSampleStoriesWithTheirProgress() {
        val list = storyList()
        val shown = (0 until list.childCount).map {
            val item = list.getChildAt(it)
            item.findViewById<TextView>(R.id.nameTV).text.toString() + " " +
                item.findViewById<TextView>(R.id.story_progress).text
        }
        // 0/4 and 0/6: no picture of either story is saved as finished here.
        assertEquals(listOf("Four colours 0/4", "Six colours 0/6"), shown)
    }

    @Test
    fun storyOpensItsCardsAndAVideoUnlocksTheLockedOne() {
        val intent = clickStory(storyList(), "Six colours")
        assertEquals(SecondActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(SecondActivity::class.java, intent).setup().get()
        assertEquals("Six colours", details.findViewById<TextView>(R.id.title).text.toString())
        val pager = details.findViewById<ViewPager2>(R.id.viewPager)
        waitFor("cards loaded") { pager?.adapter?.itemCount == 6 }

        val second = card(pager, 1)
        // The second card is locked, so tapping it starts nothing.
        assertFalse("a later card starts closed", isOpen(second))
        tap(second.findViewById(R.id.animationScaleLayout))
        assertNull(shadowOf(app).peekNextStartedActivity())
        val first = card(pager, 0)
        // The first card's badge shows it open, yet its lock icon is still visible until the video
        // is watched.
        assertTrue(isOpen(first))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.iv_lock_item).visibility)

        // The first card still needs its video: watching it unlocks the card and opens the next one.
        waitFor("video ad loaded") { AdsManager.isLoaded(AdsManager.POSITION_VIDEO_IMAGE_UNLOCK) }
        tap(first.findViewById(R.id.animationScaleLayout))
        // actionBtn is the dialog's watch button; the reward unlocks the card and starts
        // DifficultyActivity.
        tap(latestDialog().findViewById(R.id.actionBtn))
        // The unlock lands in the database row of the story's first picture.
        waitFor("card unlocked") { dao.findById("st6-1")?.isUnlock == true }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DifficultyActivity::class.java.name, opened.component!!.className)
        // The picture travels as JSON in param_jigsaw_image; decoding it gives back the first
        // card's id.
        assertEquals("st6-1", JsonHelper.fromJson(opened.getStringExtra("param_jigsaw_image"), CJImage::class.java)!!.id)
        // AppSetting's key-value store now holds 1 under story-6.
        assertEquals(1, AppSetting.getKV().decodeInt("story-6", 0))
        // Rebinding the first card shows its lock icon gone.
        assertEquals(View.GONE, card(pager, 0).findViewById<View>(R.id.iv_lock_item).visibility)
        assertTrue("the next card opens", isOpen(card(pager, 1)))
        // Only one further card opens: the third stays closed.
        assertFalse(isOpen(card(pager, 2)))
        // Removed so a later run starts with the card locked again.
        dao.deleteById("st6-1")
    }

    @Test
    fun finishedStoryOpensItsCollageAndSharesIt() {
        // Fetches story-4 straight from the API, blocking until the first response, to learn its
        // pictures.
        val story = CJApiFactory.getApi().getStoryDetails("story-4")!!.blockingFirst().data!!
        // Unlocking the story and saving every picture at 100% makes it finished, so clicking it
        // opens StoryFinishActivity instead of the cards.
        StoryRepository.unlockStory(story)
        for (image in story.images!!) {
            dao.insert(CJImage(id = image.id, type = 1, thumbnail = image.thumbnail, percent = 1f, difficulty = 0, isUnlock = true))
        }

        val intent = clickStory(storyList(), "Four colours")
        assertEquals(StoryFinishActivity::class.java.name, intent.component!!.className)
        val finish = Robolectric.buildActivity(StoryFinishActivity::class.java, intent).setup().get()
        assertEquals("Four colours", finish.findViewById<TextView>(R.id.story_finish_tv).text.toString())

        tap(finish.findViewById(R.id.story_finish_share_layout))
        val collage = sharedPng()
        // The collage is drawn at the screen's full width.
        assertEquals(finish.resources.displayMetrics.widthPixels, collage.width)
        assertTrue("the first slot shows its thumbnail", shows(collage, story.images!![0].thumbnail!!))
    }

    /** The PNG handed to the share chooser once it has been written. */
    private fun sharedPng(): Bitmap {
        // FileProvider keeps the roots it first read for the JVM's life; each test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Peeks without consuming, so the next line can still take the chooser intent.
        waitFor("share image written") { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The content URI resolves through FileProvider to the written PNG, decoded here.
        return app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }

    /** True when [png] has a pixel of the solid colour of the server's placeholder at [thumbnail]. */
    private fun shows(png: Bitmap, thumbnail: String): Boolean {
        // Reads the server's placeholder file from the project directory by the thumbnail's file
        // name; the path is relative to the working directory.
        val thumb = BitmapFactory.decodeFile("stubs/server/content/thumb/" + thumbnail.substringAfterLast('/'))
        // The centre pixel gives the placeholder's solid colour.
        val colour = thumb.getPixel(thumb.width / 2, thumb.height / 2)
        // Samples every fourth pixel on both axes, about 1 in 16, and needs an exact colour match.
        return (0 until png.height step 4).any { y -> (0 until png.width step 4).any { x -> png.getPixel(x, y) == colour } }
    }

    /** The share sheet of a finished story picture; true when it offers the watermark removal. */
    private fun offersWatermarkRemoval(result: Activity): Boolean {
        result.findViewById<View>(R.id.btn_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The offer is the vg_photo option, visible or not in the share dialog.
        return latestDialog().findViewById<View>(R.id.vg_photo).visibility == View.VISIBLE
    }

    @Test
    fun sharedPictureShowsItsThumbnail() {
        // red.png on the local server is the thumbnail the shared picture must show.
        val image = CJImage(id = "st4-1", type = 1, percent = 1f, difficulty = 0, isUnlock = true,
            thumbnail = System.getProperty("jigsaw.server") + "thumb/red.png")
        // Extras as the result screen reads them: the picture as JSON and story as the origin.
        val intent = Intent(app, StoryResultActivity::class.java)
            .putExtra("param_jigsaw_image", JsonHelper.toJson(image)).putExtra("params_from_position", "story")
        val result = Robolectric.buildActivity(StoryResultActivity::class.java, intent).setup().get()
        result.findViewById<View>(R.id.btn_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // vg_share_link starts the share that writes the PNG.
        tap(latestDialog().findViewById(R.id.vg_share_link))
        assertTrue(shows(sharedPng(), image.thumbnail!!))
    }

    @Test
    fun shareSheetOffersWatermarkRemovalOnlyToANonVip() {
        val image = CJImage(id = "st4-1", type = 1, percent = 1f, difficulty = 0, isUnlock = true)
        // Saved first, so there is a row for the watermark flag to be written to.
        dao.insert(image)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val intent = Intent(app, StoryResultActivity::class.java)
            .putExtra("param_jigsaw_image", JsonHelper.toJson(image)).putExtra("params_from_position", "story")
        val result = Robolectric.buildActivity(StoryResultActivity::class.java, intent).setup().get()
        assertTrue(offersWatermarkRemoval(result))

        // The offer's video removes the watermark of this picture and stores it.
        waitFor("video ad loaded") { AdsManager.isLoaded(AdsManager.POSITION_VIDEO_WATERMARK) }
        // vg_photo opens the video offer; actionBtn watches it.
        tap(latestDialog().findViewById(R.id.vg_photo))
        tap(latestDialog().findViewById(R.id.actionBtn))
        // The removed watermark is stored on the picture's row.
        waitFor("watermark removed") { dao.findById("st4-1")?.isRemoveWatermark == true }
        dao.insert(image)

        // An owned weekly subscription; syncing it makes the user VIP.
        BillingClient.addOwnedPurchaseForTests("sub.weekly")
        // The callback is empty; the wait below polls isVip() instead.
        CJPurchase.syncSubscriptState(result, result.lifecycleScope) {}
        waitFor("subscription synced") { UserProxy.isVip() }
        // Once VIP, the share sheet no longer shows the offer.
        assertFalse(offersWatermarkRemoval(result))
    }
}
