package com.fenlazo

import abtest.AbTestManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AbTestLocalConfigTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun noServer() {
            System.setProperty("jigsaw.server", "http://127.0.0.1:9/")
        }
    }

    @Test
    fun valuesComeFromTheLocalTestConfig() {
        val app = RuntimeEnvironment.getApplication()
        AbTestManager.getInstance().fetchTestConfig(System.currentTimeMillis(), app, "user-1")
        val deadline = System.currentTimeMillis() + 20_000
        while (AbTestManager.getTestValue("isRate3") == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(AbTestManager.getTestValue("isRate3") is Boolean)
        assertTrue((AbTestManager.getTestValue("label2") as Double) in listOf(0.0, 1.0, 2.0))
    }
}
