package config

/**
 * Build switches. The test server is the game's server stand-in on this machine: runs and tests
 * point the system property "jigsaw.server" at it (its base URL, ending in '/'), and with it set the
 * app and its SDK layer talk to that server instead of the production hosts.
 */
object BuildFlags {
    /**
     * Read on every access, so a property set after start applies from the next read.
     */
    @JvmStatic
    val TEST_SERVER: String?
        get() = System.getProperty("jigsaw.server")

    /**
     * True exactly when a test server is set.
     */
    @JvmStatic
    val BETA: Boolean
        get() = TEST_SERVER != null

    /** The base URL a client uses: the test server when one is set, else its production host. */
    @JvmStatic
    fun baseUrl(production: String): String = TEST_SERVER ?: production
}
