/*
 * Gives the ad utilities one lazily created MmkvStore backed by the MMKV instance with ID
 * "mediation"; getInstance and InstanceHolder.getInstance both return that same lazy value.
 */
package com.fenlazo.ad.utils

import com.tencent.mmkv.MMKV
import storage.BaseStore

class MmkvStore:BaseStore() {
    companion object {
        val version=0
        private val lazyInstance: Lazy<MmkvStore> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MmkvStore() }
        fun getLazyInstance(): Lazy<MmkvStore> {
            return lazyInstance
        }

        @JvmStatic
        fun getInstance(): MmkvStore = lazyInstance.value
    }
    override fun getMmkv(): MMKV {
        return MMKV.mmkvWithID("mediation")
    }
    object InstanceHolder {
        fun getInstance():MmkvStore{
            return getLazyInstance().value
        }
    }

}
