package cache

import com.fenlazo.StorageManager
import com.fenlazo.abtest.bean.TestInfo
import com.google.gson.Gson

/**
 * Remembers the A/B results in the SDK's store: which TestInfo gave a key ("sp_test_data_<key>") and
 * the tag of each key ("sp_test_tags_key", a JSON object key -> tag).
 */
object AbTestCache {
    @JvmStatic
    fun saveData(key: String?, testInfo: TestInfo) {
        // A null key is stored as "sp_test_data_null", since the string template writes null.
        StorageManager.getInstance().putString("sp_test_data_$key", Gson().toJson(testInfo))
    }

    @JvmStatic
    fun saveTags(tags: HashMap<String, String>) {
        // Each call replaces the whole map, so tags not passed in are dropped.
        StorageManager.getInstance().putString("sp_test_tags_key", Gson().toJson(tags))
    }
}
