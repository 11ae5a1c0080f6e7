/*
 * Stores a fetched TestInfo so that its values take effect one fetch later: the previous latest
 * result is promoted to current and the new one becomes latest. Only when nothing is stored at all
 * does the result become current at once. Its tags are also saved, inverted into a key-to-tag map.
 */
package abtest

import android.text.TextUtils
import android.util.Log
import cache.AbTestCache
import com.fenlazo.StorageManager
import com.fenlazo.abtest.bean.TestInfo
import com.google.gson.Gson
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger
import java.util.HashMap

internal object TestInfoSaver :
    Consumer<TestInfo> {
    @Throws(Throwable::class)
    override fun accept(testInfo: TestInfo) {
        Logger.log(Log.WARN, "abtest---", testInfo.toString())
        val infoString: String = Gson().toJson(testInfo)
        if (!TextUtils.isEmpty(infoString)) {
            val latestAbTestKey: String =
                StorageManager.getInstance().getString("sp_latest_ab_test_key")
            val lastAbTestKey: String =
                StorageManager.getInstance().getString("sp_curr_ab_test_key")
            // With fetches A then B: after A, current and latest are both A; after B, current is A
            // and latest is B; a later C makes B current.
            if (!TextUtils.isEmpty(latestAbTestKey)) {
                StorageManager.getInstance()
                    .putString("sp_curr_ab_test_key", latestAbTestKey)
            } else {
                if (TextUtils.isEmpty(lastAbTestKey)) {
                    StorageManager.getInstance()
                        .putString("sp_curr_ab_test_key", infoString)
                }
            }
            StorageManager.getInstance().putString("sp_latest_ab_test_key", infoString)
            val tagsCache: HashMap<String, String> = HashMap()
            for ((key, value) in testInfo.tags!!.entries) {
                for (tag: String in value) {
                    tagsCache[tag] = key
                }
            }
            AbTestCache.saveTags(tagsCache)
        }
    }
}
