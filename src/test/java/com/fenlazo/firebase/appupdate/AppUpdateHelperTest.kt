/*
 * Checks on Robolectric that an activity observed by AppUpdateHelper still goes through create,
 * start and resume and ends in RESUMED.
 */
package com.fenlazo.firebase.appupdate

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUpdateHelperTest {
    @Test
    fun aScreenObservedByTheHelperResumes() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        // Because the screen is already created, the observer is brought to CREATED as it is
        // added, and then follows the start and resume below.
        screen.get().lifecycle.addObserver(AppUpdateHelper())
        screen.start().resume()
        assertEquals(Lifecycle.State.RESUMED, screen.get().lifecycle.currentState)
    }
}
