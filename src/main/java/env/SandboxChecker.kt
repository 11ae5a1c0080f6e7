package env

import config.BuildFlags

/**
 * Whether the SDKs report to their sandbox: so in a run against the test server.
 */
object SandboxChecker {
    /**
     * Read on each call, following the property as BuildFlags does.
     */
    @JvmStatic
    fun isSandbox(): Boolean = BuildFlags.BETA
}
