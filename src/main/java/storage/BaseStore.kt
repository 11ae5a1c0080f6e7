package storage

import com.tencent.mmkv.MMKV

/**
 * Base of the ad layer's key-value store: a subclass names its MMKV, and strings are read ("" when
 * absent) and written through it.
 */
abstract class BaseStore {
    abstract fun getMmkv(): MMKV

    /**
     * The ?: "" covers a null from decodeString, so callers never get null.
     */
    fun getString(key: String): String = getMmkv().decodeString(key, "") ?: ""

    fun putString(key: String, value: String?) {
        getMmkv().encode(key, value)
    }
}
