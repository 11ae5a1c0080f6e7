/*
 * Round-trips a CJImage through JigsawDatabase's DAO: progress is built on four test pieces, the
 * group list is saved to the image's local directory and the row inserted, then the row is found
 * by id and its groups rebuilt from the saved list.
 */
package com.cj.common.db

import com.cj.App
import com.cj.common.AppSetting
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJPieceGroup
import com.cj.common.model.jigsaw.testPieces
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JigsawDatabaseTest {
    @Test
    fun imageWithPlacedGroupsSavesAndLoadsBackWithItsProgress() {
        AppSetting.init()
        val image = CJImage(id = "db-1", difficulty = 0)
        image.pieceMap = testPieces(1, 2, 3, 4)
        // Pieces 1 and 2 form one group marked right; piece 3 gets its own group and piece 4 none.
        val placed = CJPieceGroup.createByPiece(image.pieceMap!![1]!!)
        placed.mergeFrom(CJPieceGroup.createByPiece(image.pieceMap!![2]!!))
        placed.setRight(true)
        image.insertOrReplaceGroup(placed)
        image.insertOrReplaceGroup(CJPieceGroup.createByPiece(image.pieceMap!![3]!!))
        image.incrementSec()
        // The directory is created before the group list is saved into it.
        image.getLocalStoreDir().mkdirs()
        image.saveExistGroupList()
        image.calcPercent()
        JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao.insert(image)

        val loaded = JigsawDatabase.getInstance(App.getInstance())!!.jigsawDao.findById("db-1")!!
        // 0.5 is two of four pieces in place, read straight from the stored row.
        assertEquals(0.5f, loaded.percent, 0f)
        assertEquals(1, loaded.sec)
        // The pieces are supplied again before loadExistGroup rebuilds the groups.
        loaded.pieceMap = testPieces(1, 2, 3, 4)
        loaded.loadExistGroup()
        // Two groups come back: {1, 2} and {3}.
        assertEquals(2, loaded.existGroupList.size)
        assertTrue(loaded.findGroupByPieceIndex(2)!!.isRight)
        loaded.calcPercent()
        assertEquals(0.5f, loaded.percent, 0f)
    }
}
