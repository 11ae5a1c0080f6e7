/*
 * Checks under Robolectric that the manifest's application is the very instance App.getInstance()
 * and AppHolder return, and that its app_name string resolves.
 */
package com.cj

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun manifestCreatesAppWithItsResources() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.getInstance())
        assertEquals("Jigsaw Puzzles", app.getString(R.string.app_name))
        assertSame(app, com.fenlazo.AppHolder.application())
    }
}
