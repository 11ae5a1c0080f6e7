/*
 * Tests snapping and merging of CJPieceGroup on a 600x600 board with 36-piece difficulty at scale
 * 1, using testPieces laid out 100 apart. Pieces are moved by their content rectangles, so every
 * assertion compares content edges rather than the 110-wide bounds that include tabs.
 */
package com.cj.common.model.jigsaw

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CJPieceGroupTest {
    private val board = RectF(0f, 0f, 600f, 600f)

    /** Moves the piece so that its content's top-left is at (x, y). */
    private fun moveTo(piece: CJPiece, x: Float, y: Float) {
        // The offset is the gap between the target and the current content top-left, so the
        // content lands exactly at (x, y).
        val r = content(piece)
        piece.offsetTransXAndY(x - r.left, y - r.top)
    }

    private fun content(piece: CJPiece): RectF = RectF().also { piece.getContentRect(1f, it) }

    @Test
    fun snapsAPieceToItsRightPlaceWithinTheGap() {
        // Piece 2's place is x = (2 - 1) % 6 * 100 = 100 and y = (2 - 1) / 6 * 100 = 0.
        val piece = testPieces(2)[2]!!
        val group = CJPieceGroup.createByPiece(piece)
        moveTo(piece, 300f, 300f)
        // At (300, 300) it is far from (100, 0), so nothing snaps.
        assertNull(group.findCanMarkRightPiece(1f, board, Difficulty.DIFFICULTY_36))

        // At (108, 6) it is 8 and 6 away, and the returned offset brings the content to (100, 0).
        moveTo(piece, 108f, 6f)
        val offset = group.findCanMarkRightPiece(1f, board, Difficulty.DIFFICULTY_36)!!
        group.offset(offset.x, offset.y)
        assertEquals(100f, content(piece).left, 0.01f)
        assertEquals(0f, content(piece).top, 0.01f)
    }

    @Test
    fun mergesTwoNeighboursButNotTwoStrangers() {
        val pieces = testPieces(1, 2, 3)
        // Piece 2 sits 95 right of and 3 below piece 1, close to their 100 apart in the image;
        // piece 3 is placed at the same spot.
        moveTo(pieces[1]!!, 50f, 50f)
        moveTo(pieces[2]!!, 145f, 53f)
        moveTo(pieces[3]!!, 145f, 53f)
        val left = CJPieceGroup.createByPiece(pieces[1]!!)
        val neighbour = CJPieceGroup.createByPiece(pieces[2]!!)
        val stranger = CJPieceGroup.createByPiece(pieces[3]!!)

        // Piece 3 belongs two places right of piece 1, so it does not merge with it despite being
        // as close as piece 2.
        assertNull(stranger.findCanMergePiece(left, 1f, 6, 110f, Difficulty.DIFFICULTY_36))

        val offset = neighbour.findCanMergePiece(left, 1f, 6, 110f, Difficulty.DIFFICULTY_36)!!
        neighbour.offset(offset.x, offset.y)
        left.mergeFrom(neighbour)
        assertEquals(2, left.pieceList.size)
        // After the merge the two pieces are exactly 100 apart and level.
        assertEquals(100f, content(pieces[2]!!).left - content(pieces[1]!!).left, 0.01f)
        assertEquals(0f, content(pieces[2]!!).top - content(pieces[1]!!).top, 0.01f)
    }
}
