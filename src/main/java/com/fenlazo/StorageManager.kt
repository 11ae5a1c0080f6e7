/*
 * Storage backed by MMKV: storage() returns the default MMKV instance on each call. A synchronized
 * lazy creates one StorageManager, which is shared through StorageAccessor, getLazyInstance and
 * getInstance.
 */
package com.fenlazo

import com.tencent.mmkv.MMKV

import storage.MmkvStorage

class StorageManager : MmkvStorage() {
    override fun storage(): MMKV {
        return MMKV.defaultMMKV()
    }

    object StorageAccessor {
        fun instance(): StorageManager {
            return getLazyInstance().value
        }
    }

    companion object {

        /**
         * SYNCHRONIZED ensures concurrent first accesses still create exactly one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StorageManager()
        }

        fun getLazyInstance(): Lazy<StorageManager> {
            return lazyInstance
        }

        const val version: Int = 0

        @JvmStatic
        fun getInstance(): StorageManager = lazyInstance.value

    }
}
