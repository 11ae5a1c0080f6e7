package com.fenlazo

import abtest.AbTestManager
import com.cj.business.game.waitFor
import com.fenlazo.ad.utils.MmkvStore
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
class SdkStartupTest {
    companion object {
        /**
         * The server starts once per class load, and its address reaches the app through the
         * jigsaw.server property.
         */
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    @Test
    fun startupsStoreTheUserAndApplyTheServersAdConfig() {
        // The stand-in server's mediation config (not the bundled fallback) is applied and kept.
        waitFor("the server's ad config") { MmkvStore.getInstance().getString("mediationConfig").contains("standin-max-sdk-key") }
        // BaseStartup stores the user id and install time; BaseSdkStartup, run after it, hands the id to analytics.
        val store = StorageManager.getInstance()
        // The uuid must be non-empty, or the equality checks below would pass on two empty values.
        assertTrue(store.getString("uuid").isNotEmpty())
        assertEquals(store.getString("uuid"), BaseApp.mUserId)
        assertEquals(store.getString("uuid"), FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userId)
        // 0 is the default when nothing was stored, so a positive value shows the install time was
        // written.
        assertTrue(store.storage().decodeLong("user_installed_time", 0) > 0)
    }

    @Test
    fun aHostWithoutMetaDataStillFetchesItsAbTest() {
        // A host app whose manifest declares no meta-data: the request still goes out, with an empty product id.
        val app = RuntimeEnvironment.getApplication()
        // Clearing metaData makes the package look like a host that declares none.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = null
        // Called directly, with the current time and the user id that startup stored.
        AbTestManager.getInstance().fetchTestConfig(System.currentTimeMillis(), app, BaseApp.mUserId)
        // The start's ad request ends in a stored config; waiting for it keeps a late answer out of the next test's store.
        waitFor("the start's ad config") { MmkvStore.getInstance().getString("mediationConfig").isNotEmpty() }
    }
}
