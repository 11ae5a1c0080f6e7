package privacy

import com.fenlazo.StorageManager

/**
 * The user's analytics opt-out, kept in the SDK's store under "privacy_opted_out".
 */
object Privacy {
    /**
     * false when the key was never written.
     */
    @JvmStatic
    fun isOptedOut(): Boolean = StorageManager.getInstance().storage().decodeBool("privacy_opted_out", false)
}
