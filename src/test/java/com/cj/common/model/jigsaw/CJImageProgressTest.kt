/*
 * Follows a CJImage's progress on four test pieces as groups are added and marked right: the
 * stored percent, its text form and whether the merge is finished.
 */
package com.cj.common.model.jigsaw

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CJImageProgressTest {
    @Test
    fun progressFollowsThePiecesInPlace() {
        val image = CJImage(id = "progress-1", difficulty = 0)
        image.pieceMap = testPieces(1, 2, 3, 4)
        val first = CJPieceGroup.createByPiece(image.pieceMap!![1]!!)
        image.insertOrReplaceGroup(first)
        assertFalse(image.isMergeFinish(true))
        // With no piece in place the percent reads 0.01, not 0.
        assertEquals(0.01f, image.percent, 0f)

        first.setRight(true)
        image.calcPercent()
        // One of four pieces in place gives 0.25, shown as "25%".
        assertEquals(0.25f, image.percent, 0f)
        assertEquals("25%", image.formatPercent)

        val rest = CJPieceGroup.createByPiece(image.pieceMap!![2]!!)
        rest.mergeFrom(CJPieceGroup.createByPiece(image.pieceMap!![3]!!))
        rest.mergeFrom(CJPieceGroup.createByPiece(image.pieceMap!![4]!!))
        rest.setRight(true)
        image.insertOrReplaceGroup(rest)
        // Pieces 2 to 4 join one right group, so all four are in place and the image counts as
        // finished.
        assertTrue(image.isMergeFinish(true))
        assertTrue(image.isFinished)
    }
}
