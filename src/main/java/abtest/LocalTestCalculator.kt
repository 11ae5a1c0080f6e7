/*
 * Turns the bundled test config into a stored TestInfo. Params are filtered by a minimum client
 * version and a country list. They are then reduced per key to the highest matching version and,
 * among those, the smallest getCountrySize(). Each chosen param hashes its layer id and the user
 * id to a bucket from 0 to 99. The layer's bucket list maps that number to a tag, and the tag
 * picks the value; without a tag the first value is used.
 */
package abtest

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import cache.AbTestCache
import com.fenlazo.CountryResolver
import com.fenlazo.StorageManager
import com.fenlazo.abtest.bean.TestConfigBean.Boundary
import com.fenlazo.abtest.bean.TestConfigBean.TestConfig
import com.fenlazo.abtest.bean.TestConfigBean.TestLayer
import com.fenlazo.abtest.bean.TestConfigBean.TestParam
import com.fenlazo.abtest.bean.TestGroup
import com.fenlazo.abtest.bean.TestInfo
import com.google.gson.Gson
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Builds a TestInfo from the bundled config and stores it as both latest and current, so its
 * values apply immediately. userId seeds the bucket hash.
 */
internal class LocalTestCalculator(context: Context, userId: String?) :
    Consumer<String> {
    private val context: Context
    private val userId: String?
    @Throws(Throwable::class)
    override fun accept(configString: String) {
        // A blank asset writes nothing. Malformed JSON throws from fromJson, and the subscriber's
        // error handler receives it.
        if (configString.isBlank()) {
            Logger.log(Log.VERBOSE, "abtest---", "config/test.json not found")
            return
        }
        val testConfig: TestConfig? =
            Gson().fromJson<TestConfig>(configString, TestConfig::class.java)
        val testInfo = TestInfo()
        // A JSON null or a config without params also returns before any write.
        if (null == testConfig) return
        val params: List<TestParam>? = testConfig.params
        if (null == params) return
        // An empty package name or failed lookup gives "". That makes clientVersion null, so every
        // param is dropped below, yet an empty result is still stored.
        val versionName: String? = if (TextUtils.isEmpty(context.packageName)) {
            ""
        } else {
            (try {
                val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    packageInfo.versionName
                } else {
                    ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            })!!
        }
        // Zero-pad each numeric version part to three digits so versions compare as strings
        val clientVersion: String? = if (TextUtils.isEmpty(versionName)) {
            null
        } else {
            val version: StringBuilder = StringBuilder()
            val versionParts = versionName!!.split("\\.".toRegex()).toTypedArray()
            for (single: String in versionParts) {
                // Only parts that are plain digits without leading zeros, or "0", are kept.
                // "1.2.15" gives "001002015", while "1.2.3-beta" drops its last part and gives
                // "001002".
                if (single.length > 0 && single.matches("^(-?[1-9]\\d*)|0$".toRegex())) {
                    val num: Int = single.toInt()
                    if (num < 10) {
                        version.append("00")
                    } else if (num < 100) {
                        version.append("0")
                    }
                    version.append(num)
                }
            }
            version.toString()
        }
        val paramList: MutableList<TestParam> =
            ArrayList<TestParam>()
        for (item: TestParam in testConfig.params) {
            val boundary: Boundary? = item.boundary
            if (null == boundary) {
                continue
            }
            if (null == clientVersion) continue
            // Boundary versions are minimums compared as strings, so they must be padded the same
            // way. For client "001002015", "001002000" passes while "001010000" does not.
            if (item.boundary.version_num.compareTo(clientVersion) <= 0) {
                val countryCode: String? = CountryResolver.getCountryCode(context)
                val paramCountry: List<String>? = item.boundary.country
                // A null country list rejects the param and an empty one accepts every country;
                // otherwise the upper-cased device country must be listed.
                if (null == paramCountry || (!paramCountry.isEmpty() && !paramCountry.contains(countryCode!!
                        .uppercase(Locale.getDefault())))
                ) {
                    continue
                }
                paramList.add(item)
            }
        }
        // Per key keep the params of the highest matching version, preferring the narrowest country list
        val targetParams: MutableList<TestParam> =
            ArrayList<TestParam>()
        for (item: TestParam in paramList) {
            val filterParamList: MutableList<TestParam> =
                ArrayList<TestParam>()
            // Empty start value, so the first version seen for the key becomes the running
            // maximum. With "001000000" and "001002000" for one key, only the latter survives.
            var versionNumFlag: String? = ""
            val paramKey: String? = item.key
            // A key is chosen once, at its first param; later params of the key would repeat it.
            if (targetParams.any { it.key == paramKey }) continue
            for (filterItem: TestParam in paramList) {
                if (paramKey != filterItem.key) continue
                if (filterItem.boundary.version_num.compareTo(versionNumFlag!!) > 0) {
                    versionNumFlag = filterItem.boundary.version_num
                }
            }
            for (filterItem: TestParam in paramList) {
                if (paramKey != filterItem.key) continue
                if (filterItem.boundary.version_num == versionNumFlag) {
                    filterParamList.add(filterItem)
                }
            }
            // Some param of the key holds the maximum, so the list is never empty; a single one is
            // taken as is.
            if (filterParamList.size <= 1) {
                targetParams.addAll(filterParamList)
                continue
            }
            // Starting value for the minimum search. Every param sharing the minimum is kept, so
            // ties can leave several params for one key.
            var countryNumFlag: Int = 100000
            for (filterItem: TestParam in filterParamList) {
                if (paramKey != filterItem.key) continue
                if (filterItem.boundary.getCountrySize() < countryNumFlag) {
                    countryNumFlag = filterItem.boundary.getCountrySize()
                }
            }
            for (filterItem: TestParam in filterParamList) {
                if (filterItem.boundary.getCountrySize() == countryNumFlag) {
                    targetParams.add(filterItem)
                }
            }
        }
        Logger.log(Log.VERBOSE, "abtest---", "目标param = " + targetParams)
        for (paramItem: TestParam in targetParams) {
            // The seed holds no device data, so one layer and user pair always lands in the
            // same bucket. A null user id appends "null".
            val randomSeed = "${paramItem.layer_id}$userId"
            // On success, this is the lower-case hex of the MD5 digest. Each byte is written as
            // two digits, so the string is 32 characters long.
            var randomKey: String =
                if (!TextUtils.isEmpty(randomSeed)) {
                    try {
                        val m: MessageDigest = MessageDigest.getInstance("MD5")
                        m.digest(randomSeed.toByteArray())
                            .fold(StringBuilder(), { sb, item ->
                                sb.append((item.toInt() and 255).toString(16).let { s ->
                                    if (s.length == 1) "0$s" else s
                                })
                            }).toString()
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                        ""
                    }
                } else {
                    ""
                }
            // Bucket index 0..99 from the second half of the MD5 hash
            randomKey = randomKey.substring(16)
            // The last 16 hex digits, read as an unsigned number, modulo 100; a tail of
            // "00000000000000ff" is 255 and lands in bucket 55.
            val random: Int = BigInteger(randomKey, 16).mod(BigInteger("100")).toInt()
            var tagIdTemp: String? = ""
            // An expired param skips the layer lookup and falls back to its first value below.
            if (null == paramItem.expired) {
                for (layerItem: TestLayer in testConfig.layers) {
                    if (layerItem.id == paramItem.layer_id) {
                        val layerLength: Int = layerItem.buckets.size
                        // Buckets are indexed by bucket number, so a layer with 50 buckets gives
                        // no tag for bucket 73, and an unknown layer id gives none either. Only
                        // the first layer with a matching id is read.
                        if (!layerItem.buckets.isEmpty() && layerLength > random) {
                            tagIdTemp = layerItem.buckets.get(random)
                        }
                        break
                    }
                }
            }
            if (TextUtils.isEmpty(tagIdTemp)) {
                val valueList: List<TestGroup>? = paramItem.value
                if (null != valueList && valueList.size > 0) {
                    val value = paramItem.value.get(0).value
                    testInfo.data.put(paramItem.key, value)
                }
            } else {
                // If no value carries the bucket's tag, the key is left out of data, yet the tags
                // map below still lists it.
                for (value: TestGroup in paramItem.value) {
                    if (value.tag == tagIdTemp) {
                        testInfo.data.put(paramItem.key, value.value)
                        break
                    }
                }
            }
            // Tags map each tag to the keys it decided; a key that took the default first value is
            // not listed.
            if (!TextUtils.isEmpty(tagIdTemp)) {
                var keyNames: ArrayList<String>? = testInfo.tags!!.get(tagIdTemp!!)
                if (null == keyNames) {
                    keyNames = ArrayList<String>()
                }
                keyNames!!.add(paramItem.key)
                testInfo.tags!!.put(tagIdTemp!!, keyNames)
            }
        }
        val testJson: String = Gson().toJson(testInfo)
        if (!TextUtils.isEmpty(testJson)) {
            StorageManager.getInstance()
                .putString("sp_latest_ab_test_key", testJson)
            StorageManager.getInstance().putString("sp_curr_ab_test_key", testJson)
            Logger.log(Log.VERBOSE, "abtest---", "本地计算数据为：" + testJson)
            // Inverts tags into a key-to-tag map. With no tags, AbTestCache.saveTags is not called
            // at all.
            val tagsCache: HashMap<String, String> =
                HashMap<String, String>()
            if (null != testInfo.tags && testInfo.tags!!.size > 0) {
                for ((key, value) in testInfo.tags!!.entries) {
                    for (tag: String in value) {
                        tagsCache[tag] = key
                    }
                }
                AbTestCache.saveTags(tagsCache)
            }
        }
    }

    init {
        this.context = context
        this.userId = userId
    }
}
