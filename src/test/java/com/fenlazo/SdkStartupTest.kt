package com.fenlazo

import adsdk.AdSdkInitCompleteEvent
import com.google.firebase.analytics.FirebaseAnalytics
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkStartupTest {
    companion object {
        /** A local port nothing listens on: the SDK's requests fail at once, with no other host reached. */
        @BeforeClass
        @JvmStatic
        fun noServer() {
            System.setProperty("jigsaw.server", "http://127.0.0.1:9/")
        }
    }

    @Test
    fun startupsRunAndStoreUserIdAndInstallTime() {
        // BaseStartup stores the user id; BaseSdkStartup, run after it, hands that id to analytics.
        val store = StorageManager.getInstance()
        val analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + 20_000
        while ((store.getString("uuid").isEmpty() || analytics.userId != store.getString("uuid") ||
                EventBus.getDefault().getStickyEvent(AdSdkInitCompleteEvent::class.java) == null) &&
            System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(store.getString("uuid"), analytics.userId)
        assertNotNull(EventBus.getDefault().getStickyEvent(AdSdkInitCompleteEvent::class.java))
        assertEquals(BaseApp.mUserId, store.getString("uuid"))
        assertTrue(store.getString("uuid").isNotEmpty())
        assertTrue(store.storage().decodeLong("user_installed_time", 0) > 0)
    }
}
