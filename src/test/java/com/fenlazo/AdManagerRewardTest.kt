package com.fenlazo

import android.app.Activity
import android.os.Looper
import com.fenlazo.ad.AdListener
import com.fenlazo.ad.AdManager
import com.fenlazo.ad.bean.ADData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerRewardTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun noServer() {
            System.setProperty("jigsaw.server", "http://127.0.0.1:9/")
        }
    }

    @Test
    fun rewardedShowOnALoadedPlacementReachesTheReward() {
        val app = RuntimeEnvironment.getApplication()
        val config = app.assets.open("config/localAdConfig.json").bufferedReader().use { it.readText() }
        AdManager.instance.applyAdData(app, Gson().fromJson(config, ADData::class.java), true, false, false)
        shadowOf(Looper.getMainLooper()).idle() // MAX initialised
        AdManager.instance.preloadPlacements(app, arrayOf("hint"))
        shadowOf(Looper.getMainLooper()).idle() // Amazon bid, then the MAX load
        assertTrue(AdManager.instance.hasLoadedAd("hint"))

        val rewards = mutableListOf<String?>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shown = AdManager.instance.showAd(activity, "hint", object : AdListener {
            override fun loadAd(placement: String?) {}
            override fun loadAd(extraMap: HashMap<String, Any>?) {}
            override fun reward(type: String?, success: Boolean, data: HashMap<String, Any>?) {
                if (success) rewards.add(type)
            }
            override fun close(position: String?) {}
        })
        assertTrue(shown)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("hint"), rewards)
    }
}
