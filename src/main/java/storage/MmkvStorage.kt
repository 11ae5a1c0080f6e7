package storage

import com.tencent.mmkv.MMKV

/**
 * Base of the SDK's key-value stores: a subclass names its MMKV, and strings are read ("" when
 * absent) and written through it.
 */
abstract class MmkvStorage {
    abstract fun storage(): MMKV

    /**
     * The ?: "" covers a null from decodeString, so callers never get null.
     */
    fun getString(key: String): String = storage().decodeString(key, "") ?: ""

    fun putString(key: String, value: String?) {
        storage().encode(key, value)
    }
}
