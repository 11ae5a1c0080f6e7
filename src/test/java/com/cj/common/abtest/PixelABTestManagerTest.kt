package com.cj.common.abtest

import abtest.AbTestManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PixelABTestManagerTest {
    @Test
    fun readsItsValuesFromTheAbConfig() {
        // The start's A/B step stores the values: from the bundled config/test.json, or the server's once fetched.
        val deadline = System.currentTimeMillis() + 5_000
        while (AbTestManager.getTestValue("label2") == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // Values are cached per process: forget those of an earlier app in this JVM.
        PixelABTestManager::class.java.getDeclaredField("imageLabel").apply { isAccessible = true }.setInt(null, -1)
        PixelABTestManager::class.java.getDeclaredField("isRate3").apply { isAccessible = true }.set(null, null)

        val label = (AbTestManager.getTestValue("label2") as Double).toInt().toString()
        assertTrue(label in listOf("0", "1", "2"))
        assertEquals(label, PixelABTestManager.getImageTestLabel())
        assertEquals(AbTestManager.getTestValue("isRate3") as Boolean, PixelABTestManager.isRate3())
    }
}
