/*
 * Finishes a puzzle without dragging. After the pack is ready and EditImageActivity shows its
 * board, the test folds all of the editing image's pieces into one right group and posts
 * EditPieceCheckedEvent. The screen answers by moving to NormalResultFragment. The test then
 * checks the saved finished row, the piece count and play time on the result screen, that
 * ImageCache lists the picture as finished after a reload, that the ads end in a reward dialog,
 * and that back finishes the activity. Each waitFor polls for up to 10 s, so each step starts only
 * after the one before has settled.
 */
package com.cj.business.game.result

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import app.util.JsonHelper
import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.EditImageActivity
import com.cj.business.game.edit.NormalFragment
import com.cj.business.game.waitFor
import com.cj.business.me.ImageCache
import com.cj.common.ads.AdsManager
import com.cj.common.db.JigsawDatabase
import com.cj.common.abtest.PixelABTestManager
import com.cj.common.dialog.ResultRewardDialog
import com.cj.common.dialog.ResultRewardRate3Dialog
import com.cj.common.model.event.EditPieceCheckedEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJPieceGroup
import com.fenlazo.StorageManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.JigsawServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FinishPictureTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /** The last piece placed: the result screen with pieces and time, the picture saved finished,
     *  the "imageExit" interstitial then the reward dialog, and back goes home. */
    @Test
    fun finishingShowsResultAndRecordsIt() {
        val app = RuntimeEnvironment.getApplication()
        val base = System.getProperty("jigsaw.server")
        val image = CJImage(id = "lib-01", difficulty = 0, sec = 3725,
            resource = "${base}img/red.png", thumbnail = "${base}thumb/red.png")
        // The source as a finished download leaves it (DownloadUtil's FileDownloader is never set up).
        image.getLocalStoreDir().mkdirs()
        // copyTo without overwrite throws if the file already exists, so the picture's directory
        // must be fresh.
        java.io.File("stubs/server/content/img/red.png").copyTo(image.getLocalStorePathByName(CJImage.FN_SOURCE))
        var ready: Boolean? = null
        EditCanvasMetrics.ensureDifficultyFiles(image, object : EditCanvasMetrics.EditInitListener {
            override fun onResult(success: Boolean) { ready = success }
        })
        // ready turns non-null on either outcome, so the wait and the true check are kept apart
        // and a failed unpack shows as an equality failure.
        waitFor("difficulty pack unpacked") { ready != null }
        assertEquals(true, ready)

        // The image travels as JSON under param_jigsaw_image, the same extra the other screen
        // tests read back.
        val intent = Intent(app, EditImageActivity::class.java)
            .putExtra("param_jigsaw_image", JsonHelper.toJson(image))
            .putExtra("params_from_position", "library")
        val activity = Robolectric.buildActivity(EditImageActivity::class.java, intent).setup().get()
        val fm = activity.supportFragmentManager
        waitFor("board loaded") { (fm.findFragmentById(R.id.edit_image_container_content) as? NormalFragment)?.imageLoaded == true }

        // Not a newbie any more, with the interstitials loaded: the exit interstitial may show.
        StorageManager.StorageAccessor.instance().storage()
            .encode("user_installed_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3))
        // Install time has just been moved three days back; the preload must then load the exit
        // interstitial before the finish is triggered.
        AdsManager.preloadAllAd(activity)
        waitFor("exit interstitial loaded") { AdsManager.isLoaded("imageExit") }

        val board = EditCanvasMetrics.getEditingImage()!!
        val pieces = board.pieceMap!!.values.toList()
        val group = CJPieceGroup.createByPiece(pieces[0])
        // Each remaining piece is merged into a group made from the first piece, so one group ends
        // up holding every piece.
        pieces.drop(1).forEach { group.mergeFrom(CJPieceGroup.createByPiece(it)) }
        group.setRight(true)
        board.insertOrReplaceGroup(group)
        // Once the group is marked right and put on the board, the posted event prompts the screen
        // to notice that the picture is complete.
        EventBus.getDefault().post(EditPieceCheckedEvent())
        waitFor("result screen") { fm.findFragmentById(R.id.edit_image_container_content) is NormalResultFragment }

        val saved = JigsawDatabase.getInstance(app)!!.jigsawDao!!.findById("lib-01")
        assertTrue(saved.isFinished)
        val root = fm.findFragmentById(R.id.edit_image_container_content)!!.requireView()
        // Difficulty 0 shows as 36 pieces.
        assertEquals("36", root.findViewById<TextView>(R.id.tvBlockCount).text.toString())
        // hh:mm:ss of the play time, which goes on ticking through the finish transition
        val (h, m, sec) = root.findViewById<TextView>(R.id.tvCostTime).text.split(":").map { it.toInt() }
        assertTrue(saved.sec >= 3725)
        // The saved time is at least the starting 3725 s (01:02:05), and the time shown may be up
        // to 2 s past the saved value; for example, 01:02:07 against a saved 3725 s gives 2.
        assertTrue(h * 3600 + m * 60 + sec - saved.sec in 0..2)
        // Clearing the flag forces a fresh load, so the finished list reflects the row just saved.
        ImageCache.setLoaded(false)
        var loaded = false
        ImageCache.loadImages(object : ImageCache.ImageLoadCallback {
            override fun onLoadComplete(success: Boolean) { loaded = success }
        }, false)
        waitFor("Me lists reloaded") { loaded }
        assertTrue(ImageCache.containsFinishedImage("lib-01"))

        // The share button fades in, the exit interstitial shows, and its close opens the reward dialog.
        // The user's A/B bucket (isRate3) picks which reward dialog opens.
        val dialogType = if (PixelABTestManager.isRate3()) ResultRewardRate3Dialog::class.java else ResultRewardDialog::class.java
        // This dialog only appears after the exit interstitial has closed, so reaching it means
        // the whole ad sequence has run.
        waitFor("reward dialog") { dialogType.isInstance(ShadowDialog.getLatestDialog()) }
        assertTrue(AdsManager.isLoaded("imageEnter"))
        // imageEnter is loaded yet refused, which the message puts down to the gap that the exit
        // interstitial restarted.
        assertFalse("the exit interstitial restarted the gap", AdsManager.showInterstitial(activity, "imageEnter"))

        // The back key is consumed and the activity finishes.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(activity.isFinishing)
    }
}
