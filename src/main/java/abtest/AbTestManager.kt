/*
 * Drives A/B test setup. fetchTestConfig may compute groups locally from the bundled asset, then
 * starts a remote request whose result goes to TestInfoSaver. DisposeOnErrorConsumer or
 * disposeRequest ends that request's subscription on error or completion. Both jobs run on the io
 * scheduler and write the same storage keys, and neither waits for the other. getTestValue reads
 * only the stored current result, never the streams.
 */
package abtest

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import cache.AbTestCache
import com.fenlazo.CountryResolver
import com.fenlazo.DateUtils
import com.fenlazo.StorageManager
import com.fenlazo.abtest.bean.TestInfo
import com.fenlazo.firebase.FirebaseManager
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class AbTestManager {
    /**
     * Internal so DisposeOnErrorConsumer can dispose it; the reference is kept after disposal, so
     * later checks depend on isDisposed rather than null.
     */
    internal var requestDisposable: Disposable? = null
    /**
     * Holds the local asset calculation, so a repeated fetchTestConfig can cancel the previous one
     * before starting again.
     */
    private var configDisposable: Disposable? = null
    /**
     * Used as the request's completion callback; the field stays set, so the next fetchTestConfig
     * finds it disposed and skips disposing.
     */
    fun disposeRequest() {
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
    }

    @SuppressLint("CheckResult")
    @Throws(PackageManager.NameNotFoundException::class)
    fun fetchTestConfig(
        installTime: Long,
        context: Context,
        userId: String?
    ) {
        // The local calculation runs only while nothing has been stored as latest; after that, the
        // stored keys and the remote request supply the values.
        if (TextUtils.isEmpty(StorageManager.getInstance().getString("sp_latest_ab_test_key"))) {
            if (configDisposable != null && !configDisposable!!.isDisposed) {
                configDisposable!!.dispose()
            }
            // Without a fetched result yet, compute the test groups locally from the bundled config
            configDisposable = Flowable
                .just("config/test.json")
                .subscribeOn(Schedulers.io())
                .map(AssetTextReader(context))
                .subscribe(
                    LocalTestCalculator(
                        context,
                        userId
                    ), ConfigErrorLogger
                )
        }
        val pkgName = context.packageName
        // Becomes "" when the package name is empty or the lookup fails, so the request still goes
        // out, with an empty version.
        val versionName: String = if (!TextUtils.isEmpty(pkgName)) {
            (try {
                val packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
                if (packageInfo != null) {
                    packageInfo.versionName
                } else {
                    ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            })!!
        } else {
            ""
        }
        val countryCode = CountryResolver.getCountryCode(context)
        // Days since the install time (milliseconds); the result is sent as a decimal string.
        val installNumber = DateUtils.daysBetween(installTime, System.currentTimeMillis())
        val installNumberPart = installNumber.toString()
        // Only one remote request is live at a time: a call made while the previous one is pending
        // cancels it, so that result is never saved.
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }

        // getApplicationInfo can throw NameNotFoundException, which is not caught here, hence the
        // @Throws. A missing "SDK-ProductId" entry, or no meta-data at all, sends "".
        requestDisposable =
            AbTestClient().abTestApi!!
                .fetchTestInfo(
                    context.packageManager
                        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                        .metaData
                        ?.getString("SDK-ProductId") ?: "", userId, countryCode,
                    versionName,
                    installNumberPart
                )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    TestInfoSaver, DisposeOnErrorConsumer(this)
                ) { disposeRequest() }
    }

    companion object InstanceProvider {
        @Volatile
        private var instance: AbTestManager? = null

        /**
         * Returns null when no current result is stored or it fails to parse, and "" when it
         * parses but lacks the key, so callers can tell the two apart.
         */
        @JvmStatic
        fun getTestValue(key: String?): Any? {
            val data: Any?
            var testBean: TestInfo? = null
            val currAbTestKey: String =
                StorageManager.getInstance().getString("sp_curr_ab_test_key")
            if (!TextUtils.isEmpty(currAbTestKey)) {
                try {
                    testBean = Gson().fromJson<TestInfo>(
                        currAbTestKey,
                        TestInfo::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (testBean == null) {
                return null
            }
            val testData = testBean.data!!
            // Only a found key records the parsed result in AbTestCache under that key.
            data = if (testData.containsKey(key)) {
                val value = testBean.data!![key]!!
                AbTestCache.saveData(key, testBean)
                value
            } else {
                ""
            }
            // The tag property is pushed on every lookup that parsed a result, whether or not the
            // key was found.
            val tags: String = StorageManager.getInstance().getString("sp_test_tags_key")
            if (!TextUtils.isEmpty(tags)) {
                if (FirebaseManager.getInstance().isAvailable()) {
                    FirebaseManager.getInstance().analytics
                        .setUserProperty("abTestTag", tags)
                }
            }
            return data
        }

        /**
         * Double-checked locking: the volatile field makes the unlocked read see a fully built
         * instance, and the second read inside the lock stops two threads from both creating one.
         */
        fun getInstance(): AbTestManager {
            var manager = instance
            if (manager == null) {
                synchronized(this) {
                    manager = instance
                    if (manager == null) {
                        manager = AbTestManager()
                        instance = manager
                    }
                }
            }
            return manager!!
        }
    }
}
