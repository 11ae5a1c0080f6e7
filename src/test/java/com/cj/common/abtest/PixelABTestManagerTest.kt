package com.cj.common.abtest

import abtest.AbTestManager
import abtest.LocalTestCalculator
import com.cj.business.game.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PixelABTestManagerTest {
    @Test
    fun readsItsValuesFromTheAbConfig() {
        // The start's A/B step stores the values: from the bundled config/test.json, or the server's once fetched.
        idleUntil(5000) { AbTestManager.getTestValue("label2") != null }
        // Values are cached per process: forget those of an earlier app in this JVM.
        PixelABTestManager::class.java.getDeclaredField("imageLabel").apply { isAccessible = true }.setInt(null, -1)
        PixelABTestManager::class.java.getDeclaredField("isRate3").apply { isAccessible = true }.set(null, null)

        // The config holds label2 as a JSON number, which comes back as a Double: 1.0 becomes "1".
        val label = (AbTestManager.getTestValue("label2") as Double).toInt().toString()
        assertTrue(label in listOf("0", "1", "2"))
        assertEquals(label, PixelABTestManager.getImageTestLabel())
        assertEquals(AbTestManager.getTestValue("isRate3") as Boolean, PixelABTestManager.isRate3())
    }

    @Test
    fun eachKeyTakesItsNewestParamFromTheConfig() {
        // Let the start's own calculation store first, so it cannot overwrite this one.
        idleUntil(5000) { AbTestManager.getTestValue("label2") != null }
        // Key b has a newer and an older param; key a shares the older one's version.
        LocalTestCalculator(RuntimeEnvironment.getApplication(), "user").accept("""{"params": [
            {"key": "b", "boundary": {"version_num": "000000002", "country": []}, "value": [{"tag": "t", "value": "new"}]},
            {"key": "b", "boundary": {"version_num": "000000001", "country": []}, "value": [{"tag": "t", "value": "old"}]},
            {"key": "a", "boundary": {"version_num": "000000001", "country": []}, "value": [{"tag": "t", "value": "a"}]}],
            "layers": []}""")
        // Version 000000002 is newer than 000000001, so b takes "new" over "old".
        assertEquals("new", AbTestManager.getTestValue("b"))
        // a keeps its own value even though it shares the older version, because the versions are
        // compared per key.
        assertEquals("a", AbTestManager.getTestValue("a"))
    }
}
