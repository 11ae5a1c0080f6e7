package config

import com.cj.business.game.idleUntil
import com.cj.common.model.config.OnlineConfig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.JigsawServer

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {
    companion object {
        init { System.setProperty("jigsaw.server", JigsawServer.start()) }
    }

    /** A caller that asks again when told the config failed to load is answered too. */
    @Test
    fun aRequestMadeFromAFailureIsAnswered() {
        val server = System.getProperty("jigsaw.server")
        System.setProperty("jigsaw.server", "http://127.0.0.1:9/") // no server here: the app's requests fail
        // The config is process-wide: an earlier test's start may have loaded it.
        ConfigManager::class.java.getDeclaredField("config").apply { isAccessible = true }.set(null, null)
        var answered = false
        try {
            ConfigManager.requestConfig(object : ConfigManager.ConfigCallback {
                override fun onConfigLoaded(config: OnlineConfig?) {
                    // This request is asked again from inside the failure answer and must get its
                    // own answer.
                    ConfigManager.requestConfig(object : ConfigManager.ConfigCallback {
                        override fun onConfigLoaded(config: OnlineConfig?) { answered = true }
                    })
                }
            })
            // Runs the main looper until the answer comes or 10000 ms pass.
            idleUntil(10000) { answered }
        } finally {
            // Restored even on failure, so later tests still reach the server.
            System.setProperty("jigsaw.server", server)
        }
        assertTrue(answered)
    }
}
