/*
 * Keeps values in one process-wide HashMap, with every method synchronized on ValueStore, so
 * getDefault's nested call to get re-enters the same lock. Values go in through put and come back
 * through get, which returns a value only if its runtime type matches the requested class, or
 * through getDefault, which gives a zero-like value for missing number and boolean keys.
 */
package app.cache

/**
 * In-memory key/value store; typed reads check that the stored value matches the requested type.
 */
object ValueStore {
    /**
     * Never holds null values, because put skips them, so a key is either absent or mapped to a
     * non-null value.
     */
    private val store = HashMap<String, Any?>()

    @Synchronized
    fun contains(key: String): Boolean {
        return store.containsKey(key)
    }

    @Synchronized
    fun get(type: Class<*>, key: String): Any? {
        if (store.containsKey(key)) {
            val value = store[key]
            if (value != null) {
                // A primitive class such as long matches the boxed stored value; otherwise the
                // stored class must equal the request exactly, so a Long stored and an Int
                // requested throws instead of converting.
                if (value is Long && Long::class.javaPrimitiveType == type) {
                    return value
                } else if (value is Float && Float::class.javaPrimitiveType == type) {
                    return value
                } else if (value is Boolean && Boolean::class.javaPrimitiveType == type) {
                    return value
                } else if (value is Int && Int::class.javaPrimitiveType == type) {
                    return value
                } else if (value is String && String::class.java == type) {
                    return value
                } else if (value.javaClass == type) {
                    return value
                } else {
                    throw IllegalArgumentException("Default and storage type are not same")
                }
            }
        }
        // Missing keys give null.
        return null
    }

    @Synchronized
    fun getDefault(clazz: Class<*>, key: String): Any? {
        if (store.containsKey(key)) {
            // An existing key goes through get, so a type mismatch throws here too instead of
            // falling back to the default.
            return get(clazz, key)
        }

        // String, Set and String.Companion requests get null; only Boolean, Long, Int and Float requests get a
        // zero-like default.
        if (!clazz.isAssignableFrom(String::class.java) && !clazz.isAssignableFrom(Set::class.java) && !clazz.isAssignableFrom(
                String.Companion::class.java
            ) && clazz != String::class.java
        ) {
            if (clazz.isAssignableFrom(Boolean::class.javaPrimitiveType) || clazz.isAssignableFrom(Boolean.Companion::class.java) || clazz == java.lang.Boolean::class.java) {
                return false
            } else if (clazz.isAssignableFrom(Long::class.javaPrimitiveType) || clazz.isAssignableFrom(Long.Companion::class.java) || clazz == java.lang.Long::class.java) {
                return 0L
            } else if (clazz.isAssignableFrom(Int::class.javaPrimitiveType) || clazz.isAssignableFrom(Int.Companion::class.java) || clazz == Integer::class.java) {
                return 0
            } else if (clazz.isAssignableFrom(Float::class.javaPrimitiveType) || clazz.isAssignableFrom(Float.Companion::class.java) || clazz == java.lang.Float::class.java) {
                return 0F
            }
        }
        return null
    }

    @Synchronized
    fun put(value: Any?, key: String) {
        // Putting null does nothing: the old value stays, and remove is the only way to delete a
        // key.
        value?.let {
            store[key] = value
        }
    }

    @Synchronized
    fun remove(key: String) {
        if (store.containsKey(key)) {
            store.remove(key)
        }
    }
}
