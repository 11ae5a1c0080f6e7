/*
 * Checks how EditCanvasMetrics gets a level's piece pack, either downloaded from the stub server
 * or copied from assets, then unzipped into the level's local directory, and how ZipExtractor lays
 * out zip entries. ensure() clears the difficulty override and asks ensureDifficultyFiles to
 * prepare a picture at the given level. It then polls the looper until the listener answers, and
 * returns that answer together with the sorted names in the level's directory.
 */
package com.cj.business.game.edit

import com.cj.business.game.idleUntil
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import server.JigsawServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PiecePackTest {
    companion object {
        /**
         * The property is set inside the same expression that starts the server, so base and the
         * property always agree.
         */
        val base: String = JigsawServer.start().also { System.setProperty("jigsaw.server", it) }
    }

    /** What EditCanvasMetrics.ensureDifficultyFiles reports for the picture, and imgDiff/<n>/ after it. */
    private fun ensure(difficulty: Int): Pair<Boolean?, List<String>> {
        val image = CJImage(id = "lib-01", resource = base + "img/red.png", difficulty = difficulty)
        EditCanvasMetrics.updateDifficulty(null) // the image's own difficulty
        var result: Boolean? = null
        EditCanvasMetrics.ensureDifficultyFiles(image, object : EditCanvasMetrics.EditInitListener {
            override fun onResult(success: Boolean) { result = success }
        })
        // If the listener never fires within 10 s, result stays null and the Pair carries that
        // null, so a timeout fails the equality check.
        idleUntil(10000) { result != null }
        val d = Difficulty(difficulty)
        // orEmpty covers a directory that does not exist, where list() returns null; sorting keeps
        // the comparison independent of file-system order.
        return result to d.getLocalStoreDir().list().orEmpty().sorted()
    }

    @Test
    fun aServerPackDownloadsAndUnzipsToItsDirectory() {
        assertEquals(true to listOf("atlas-100.webp", "jigsaw-100.json", "svg-100.svg"),
            ensure(Difficulty.DIFFICULTY_100))
        assertEquals(false, Difficulty(Difficulty.DIFFICULTY_100).zipSavePath.exists()) // the zip is removed
    }

    @Test
    fun aDownloadAskedForFromItsOwnResultIsAnswered() {
        val d = Difficulty(Difficulty.DIFFICULTY_36)
        val results = mutableListOf<Boolean>()
        // The listener calls downloadZip again from inside its own first callback; both calls must
        // answer true within 10 s.
        EditCanvasMetrics.downloadZip(d.zipDownloadUrl, d.zipSavePath, object : EditCanvasMetrics.EditInitListener {
            override fun onResult(success: Boolean) {
                results.add(success)
                // Only the first answer re-enters, so exactly two results are expected.
                if (results.size == 1) EditCanvasMetrics.downloadZip(d.zipDownloadUrl, d.zipSavePath, this)
            }
        })
        idleUntil(10000) { results.size == 2 }
        assertEquals(listOf(true, true), results)
    }

    @Test
    fun anAssetPackIsCopiedAndUnzippedTheSameWay() {
        assertEquals(true to listOf("atlas-36.webp", "jigsaw-36.json", "svg-36.svg"),
            ensure(Difficulty.DIFFICULTY_36))
    }

    @Test
    fun aPackWithItsFilesInAFolderUnzipsIntoThatFolder() {
        val zip = File(RuntimeEnvironment.getApplication().filesDir, "pack.zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("36/jigsaw-36.json")); it.write("{}".toByteArray()) }
        // apply("") extracts beside the zip into a folder named after it without the extension,
        // and keeps the entry's own folder, so pack.zip gives pack/36/jigsaw-36.json.
        assertEquals(true, ZipExtractor(zip).apply(""))
        assertEquals("{}", File(zip.parentFile, "pack/36/jigsaw-36.json").readText())
    }
}
