/*
 * Checks UserProxy for a non-VIP user: hint and split group counts take positive and negative
 * increments, and both new totals are written as JSON fields into user.txt in the app's files
 * directory.
 */
package com.cj.common.model.user

import com.cj.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserProxyTest {
    @Test
    fun spendsAndAddsHintsAndSplitToolsAndChargesANonVip() {
        assertFalse(UserProxy.isVip())
        val hints = UserProxy.hintCount
        // +3 then -1 is a net change of +2.
        UserProxy.incrementHint(3)
        UserProxy.incrementHint(-1)
        assertEquals(hints + 2, UserProxy.hintCount)

        val splits = UserProxy.splitGroupCount
        UserProxy.incrementSplitGroup(2)
        UserProxy.incrementSplitGroup(-1)
        assertEquals(splits + 1, UserProxy.splitGroupCount)

        val saved = File(App.getInstance()!!.filesDir, "user.txt").readText()
        // The saved text is passed as the message, so a failure shows the whole file.
        assertTrue(saved, saved.contains("\"hint\":${hints + 2}"))
        assertTrue(saved, saved.contains("\"splitGroup\":${splits + 1}"))
    }
}
