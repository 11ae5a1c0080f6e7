/*
 * Plays the puzzle screen through real touch input under Robolectric. A picture's pack is prepared
 * with ensureDifficultyFiles, and EditImageActivity is built from the intent ActivityNavigation
 * starts; pieces are then dragged from the tray onto the board. The tray is a RecyclerView whose
 * rows carry their CJPiece as the piece view's tag. The board's state is read from
 * EditCanvasMetrics' editing image, which is shared across tests, so tearDown resets it. dragHome
 * turns a piece's board position into window coordinates for the final move, so it only works once
 * the board has laid out.
 */
package com.cj.business.game.edit

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.cj.App
import com.cj.R
import com.cj.business.game.fetchedBefore
import com.cj.business.game.edit.widget.EditPieceFlickerImageView
import com.cj.business.game.edit.widget.JigsawRecyclerView
import com.cj.business.game.idleUntil
import com.cj.business.game.result.NormalResultFragment
import com.cj.business.game.tap
import com.cj.business.game.touch
import com.cj.common.ActivityNavigation
import com.cj.common.AppSetting
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.user.UserProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PuzzleScreenTest {
    companion object {
        val base: String = JigsawServer.start()
        init { System.setProperty("jigsaw.server", base) }
    }

    private lateinit var controller: ActivityController<EditImageActivity>
    /**
     * These getters look things up on each access, because the adapter, the editing image and,
     * after reopening, the controller itself change during a test.
     */
    private val activity get() = controller.get()
    private val tray get() = activity.findViewById<JigsawRecyclerView>(R.id.epv_jigsaw)
    /**
     * The !! throws if no picture is being edited, for example before openPuzzle has run.
     */
    private val image get() = EditCanvasMetrics.getEditingImage()!!

    @After
    fun tearDown() {
        EditCanvasMetrics.release()
        EditCanvasMetrics.updateDifficulty(null)
    }

    /** A 36-piece picture with its pack copied as the difficulty screen copies it, opened on the puzzle screen. */
    private fun openPuzzle(picture: CJImage? = null) {
        // With difficulty 0 the picture opens with 36 pieces, which the tray counts below rely on.
        val image = picture ?: CJImage(id = "lib-02", resource = "${base}img/orange.png",
            thumbnail = "${base}thumb/orange.png", difficulty = 0)
        fetchedBefore(image, "orange")
        var ready = false
        EditCanvasMetrics.ensureDifficultyFiles(image, object : EditCanvasMetrics.EditInitListener {
            override fun onResult(success: Boolean) { ready = success }
        })
        // The activity reads the unpacked files as it starts, so the pack must be ready first; a
        // failure or an 8 s timeout fails the test here.
        assertTrue(idleUntil { ready })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityNavigation.startEditActivity(host, image, "library")
        controller = Robolectric.buildActivity(EditImageActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The safe call covers the moment before the board layout exists; the wait ends once the
        // tray has an adapter.
        assertTrue(idleUntil { activity.findViewById<View?>(R.id.epv_jigsaw)?.let { tray.adapter != null } == true })
        idleUntil(300) { false }
    }

    private fun trayPieces(): List<CJPiece> {
        val pieces = ArrayList<CJPiece>()
        // Only bound rows have holders, so each position is scrolled into view and polled for up
        // to 50 ms before its tag is read; the list comes out in tray order.
        for (p in 0 until tray.adapter!!.itemCount) {
            tray.scrollToPosition(p)
            idleUntil(50) { tray.findViewHolderForAdapterPosition(p) != null }
            pieces.add(tray.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<View>(R.id.pieceView).tag as CJPiece)
        }
        return pieces
    }

    /** Drags the tray piece [index] up onto the board and lets go where its top-left lies [nudgeX] px right of its place. */
    private fun dragHome(index: Int, nudgeX: Float = 0f) {
        // Tray order need not match piece indices, so the piece's tray position is looked up by
        // its index.
        val position = trayPieces().indexOfFirst { it.index == index }
        tray.scrollToPosition(position)
        idleUntil(100) { false }
        val item = tray.findViewHolderForAdapterPosition(position)!!.itemView
        // Raw coordinates are the tray-local ones shifted by the tray's window position, so
        // touch() can set both.
        val at = IntArray(2).also { tray.getLocationInWindow(it) }
        val x = item.left + item.width / 2f
        var y = item.top + item.height / 2f
        touch(tray, MotionEvent.ACTION_DOWN, x, y, at[0] + x, at[1] + y)
        // A 15 px move up, then a jump to y = -20, which is above the tray's top edge, lifts the
        // piece out of the tray into the floating view.
        y -= 15
        touch(tray, MotionEvent.ACTION_MOVE, x, y, at[0] + x, at[1] + y)
        idleUntil(100) { false }
        y = -20f
        touch(tray, MotionEvent.ACTION_MOVE, x, y, at[0] + x, at[1] + y)
        idleUntil(500) { false }
        // The finger then brings the floating piece over the piece's place on the board.
        val piece = image.pieceMap!![index]!!
        val board = IntArray(2).also { activity.findViewById<View>(R.id.zoom_layout).getLocationInWindow(it) }
        val bounds = EditCanvasMetrics.getPreviewRect()
        val scale = EditCanvasMetrics.pieceScale
        val floating = activity.findViewById<EditPieceFlickerImageView>(R.id.flick_image)
        // dx and dy are how far the floating view's translation still has to move for its top-left
        // to reach the piece's place. That place is the board's window origin, plus the preview
        // rect's offset, plus the piece's unpadded source position times pieceScale. With nudgeX =
        // -4 the drop lands 4 px left of the place.
        val dx = board[0] + bounds.left + (piece.sx - piece.paddingLeft) * scale + nudgeX - floating.translationX
        val dy = board[1] + bounds.top + (piece.sy - piece.paddingTop) * scale - floating.translationY
        touch(tray, MotionEvent.ACTION_MOVE, x + dx, y + dy, at[0] + x + dx, at[1] + y + dy)
        touch(tray, MotionEvent.ACTION_UP, x + dx, y + dy, at[0] + x + dx, at[1] + y + dy)
        // 1500 ms lets the snap and any merge settle before assertions read the board.
        idleUntil(1500) { false }
    }

    @Test
    fun loadsWithItsPiecesInTheTrayAndADraggedPieceSnapsMergesAndRaisesProgress() {
        openPuzzle()
        assertEquals(36, tray.adapter!!.itemCount)
        assertEquals(0, image.intPercentIn100)

        dragHome(1)
        assertTrue(image.findGroupByPieceIndex(1)!!.isRight)
        // One placed piece out of 36 is 2.8%, which shows as 2; the tray drops to 35.
        assertEquals(2, image.intPercentIn100)
        assertEquals(35, tray.adapter!!.itemCount)

        // Even though it is dropped 4 px off its place, piece 2 still snaps and joins piece 1's
        // group. Two of 36 pieces is 5.6%, which shows as 5.
        dragHome(2, nudgeX = -4f)
        assertEquals(listOf(1, 2), image.findGroupByPieceIndex(1)!!.pieceList.map { it.index })
        assertTrue(image.findGroupByPieceIndex(2)!!.isRight)
        assertEquals(5, image.intPercentIn100)
    }

    @Test
    fun aHintPlacesOnePieceAndSpendsOneHintAndEdgeOnlyShowsOnlyEdgePieces() {
        openPuzzle()
        // Two hints are granted so that one can be spent and the count compared.
        UserProxy.incrementHint(2)
        val hints = UserProxy.hintCount
        tap(activity.findViewById(R.id.etv_hint))
        idleUntil(1500) { false }
        assertEquals(hints - 1, UserProxy.hintCount)
        assertEquals(35, tray.adapter!!.itemCount)
        // The hint leaves exactly one group on the board marked right.
        assertEquals(1, image.existGroupList.count { it.isRight })

        tap(activity.findViewById(R.id.etv_edge))
        idleUntil(500) { false }
        // With the edge filter on, 19 pieces stay in the tray, and each of them reports
        // isOnTheEdge.
        assertEquals(19, tray.adapter!!.itemCount)
        assertTrue(trayPieces().all { it.isOnTheEdge })
    }

    @Test
    fun leavingSavesAndReopeningRestoresThePlacedGroups() {
        openPuzzle()
        UserProxy.incrementHint(1)
        tap(activity.findViewById(R.id.etv_hint))
        idleUntil(1500) { false }
        // The piece the hint placed is remembered so the reopened board can be checked for it.
        val placed = image.existGroupList.first { it.isRight }.firstPiece.index
        tap(activity.findViewById(R.id.iv_close))
        assertTrue(idleUntil { activity.isFinishing })
        // The activity's lifecycle is run to its end before the saved row is read.
        controller.pause().stop().destroy()

        val saved = JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao.findById("lib-02")!!
        assertEquals(2, saved.intPercentIn100)
        // The puzzle reopens from the database copy, so the restored groups come from what was
        // saved.
        openPuzzle(saved)
        assertTrue(image.findGroupByPieceIndex(placed)!!.isRight)
        assertEquals(35, tray.adapter!!.itemCount)
    }

    /** Opens [picture] in test mode, which lays every piece but the last on the board, and drags the last one home. */
    private fun finishPuzzle(picture: CJImage? = null) {
        AppSetting.setTestMode(true)
        openPuzzle(picture)
        // 35 right groups show that test mode took effect, leaving a single piece in the tray.
        assertEquals(35, image.existGroupList.count { it.isRight })
        idleUntil(1000) { false } // the tray's removal animations end

        // Piece indices run from 1 here, so 36 is the one still in the tray.
        dragHome(36)
        // Allows up to 10 s for the finish transition to put NormalResultFragment in the content
        // container.
        assertTrue(idleUntil(10000) {
            activity.supportFragmentManager.findFragmentById(R.id.edit_image_container_content) is NormalResultFragment })
    }

    @Test
    fun placingTheLastPieceFinishesThePictureAndMovesOnToItsResult() {
        finishPuzzle()
        // The stored row is marked finished once the result shows.
        assertTrue(JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao.findById("lib-02")!!.isFinished)
    }

    @Test
    fun aThumbnailThatFailsToLoadStillEndsTheRevealAndMovesOnToTheResult() {
        // Same picture, but with a thumbnail path the test expects to fail; the finish must still
        // reach the result fragment.
        finishPuzzle(CJImage(id = "lib-02", resource = "${base}img/orange.png",
            thumbnail = "${base}thumb/missing.png", difficulty = 0))
    }
}
