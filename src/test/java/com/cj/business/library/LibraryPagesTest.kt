/*
 * Calls LibraryDataManager.loadData without any UI and checks the pages its callback returns from
 * the local JigsawServer. load(true) fetches the first page with the carousel in front,
 * load(false) the page after it, and load blocks for up to 5000 ms until the callback fires. The
 * cache is cleared before each test and the server address restored after it.
 */
package com.cj.business.library

import com.cj.business.game.idleUntil
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.story.CJStory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
class LibraryPagesTest {
    companion object {
        /**
         * Setting the property as the server starts puts it in place before the first load.
         */
        val base: String = JigsawServer.start().also { System.setProperty("jigsaw.server", it) }
    }

    private class Result(val list: List<Any?>, val success: Boolean, val hasMore: Boolean)

    @Before
    fun reset() {
        LibraryDataManager.cachedResponse = null
    }

    @After
    fun restore() {
        System.setProperty("jigsaw.server", base)
    }

    private fun load(refresh: Boolean): Result {
        var result: Result? = null
        LibraryDataManager.loadData(refresh, object : LibraryDataManager.LoadCallback {
            override fun onDataLoaded(list: ArrayList<Any?>, success: Boolean, hasMore: Boolean) {
                result = Result(list, success, hasMore)
            }
        })
        // result!! fails the test if the callback never arrived within the 5000 ms.
        idleUntil(5000) { result != null }
        return result!!
    }

    /**
     * Anything other than a picture or a story makes the cast throw.
     */
    private fun ids(items: List<Any?>) = items.map { (it as? CJImage)?.id ?: (it as CJStory).id }

    @Test
    fun aPageAndTheNextPageArrive() {
        val first = load(true)
        assertTrue(first.success && first.hasMore)
        assertEquals(3, (first.list[0] as List<*>).size) // the carousel, then the feed
        assertEquals(listOf("lib-01", "lib-02", "lib-03", "lib-04", "story-4", "lib-05", "lib-06", "lib-07"),
            ids(first.list.drop(1)))

        val next = load(false)
        assertTrue(next.success && next.hasMore)
        assertEquals("lib-08", ids(next.list).first())
        assertTrue(ids(next.list).none { it in ids(first.list.drop(1)) })
    }

    @Test
    fun aServerErrorReachesTheErrorPath() {
        System.setProperty("jigsaw.server", base + "missing/") // every call answers 404
        val failed = load(true)
        assertFalse(failed.success || failed.hasMore)
        assertTrue(failed.list.isEmpty())
    }
}
