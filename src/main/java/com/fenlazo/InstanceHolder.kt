/*
 * Holds one volatile InstanceHolder reference that callers set and read through the companion,
 * alongside a shared HolderLock object.
 */
package com.fenlazo

class InstanceHolder {

    class HolderLock

    companion object{
        @Volatile
        private var instance: InstanceHolder? = null
        val holder = HolderLock()
        val getInstance: InstanceHolder?
            get() = instance

        fun setInstance(instance: InstanceHolder?) {
            Companion.instance = instance
        }

    }

}
