/*
 * Lazily builds one shared OkHttpClient with 5-second timeouts, a HeaderInterceptor and, in beta
 * builds, basic request logging. The header map is filled once, when the client is first built,
 * from app, locale, screen, memory and storage data. After that, values such as day, timezone and
 * language stay fixed for as long as the client lives.
 */
package com.fenlazo.net.widget

import config.BuildFlags
import okhttp3.logging.HttpLoggingInterceptor
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.content.pm.PackageManager
import com.fenlazo.AppHolder
import com.fenlazo.CountryResolver
import com.fenlazo.DateUtils
import com.fenlazo.ScreenInfo
import com.fenlazo.StorageManager
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object OkHttpClientProvider {

    const val DEFAULT_FLAG = 0

    /**
     * shared instance
     */
    val sharedClient: OkHttpClient by lazy(
        DefaultOkHttpClientFactory
    )

    /**
     * Implements the function type so it can be passed directly to lazy as the initializer, which
     * runs once on first access of sharedClient.
     */
    private object DefaultOkHttpClientFactory : () -> OkHttpClient {
        override fun invoke(): OkHttpClient {
            val builder = OkHttpClient.Builder()
            /**
             * whether enable log-interceptor
             */
            val hasLog = BuildFlags.BETA
            builder
                /*
                 * setup timeout
                 */
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor(object : HashMap<String?, String?>() {
                    // Runs while the anonymous map is constructed, inside the lazy initializer, so
                    // the application context and StorageManager must already be usable when
                    // sharedClient is first read.
                    init {
                        val context = AppHolder.application()
                        /*
                         * calculate screen info
                         */
                        val metrics = ScreenInfo.DisplayMetricsProvider.getDisplayMetrics(
                            AppHolder.application(),
                            true
                        )
                        // Converts pixels to dp: 1080 px at density 2.75 gives about 392 dp, which
                        // is mobile; 1600 px at density 2.0 gives 800 dp, which is tablet. The
                        // value is truncated, so exactly 480 counts as mobile.
                        val physicalWidth = metrics.widthPixels / metrics.density
                        val deviceType = if (physicalWidth.toInt() > 480) "tablet" else "mobile"
                        // screen physical width above 480dp => deviceType: 'tablet' otherwise: 'mobile'
                        val now = System.currentTimeMillis()
                        // When no install time is stored, it falls back to now, so day is computed
                        // between two equal times.
                        val userInstalledTime =
                            StorageManager.getInstance().storage().decodeLong("user_installed_time", now)
                        val uuid = StorageManager.getInstance().getString("uuid")
                        put("packageName", context.packageName)
                        put("appVersion", getAppVersionName(context))
                        put("country", CountryResolver.getCountryCode(context))
                        val systemConf = Resources.getSystem().configuration
                        // Before Android N only a single system locale exists; from N on, the
                        // first entry of the locale list is used.
                        val locale =
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                @Suppress("DEPRECATION")
                                systemConf.locale!!
                            } else {
                                systemConf.locales.get(0)!!
                            }
                        // Examples: zh with country CN gives ZH_HANS; zh with TW, HK or an empty
                        // country gives ZH_HANT; en-US gives EN.
                        var language = locale.language.uppercase(Locale.ROOT)
                        val sb = StringBuilder(language)
                        if (language.uppercase(Locale.ROOT) == "ZH") {
                            // for traditional chinese and simplified chinese
                            sb.append("_")
                                .append(
                                    if (locale.country.uppercase(Locale.ROOT) == "CN") "HANS"
                                    else "HANT"
                                )
                        }
                        language = sb.toString()
                        put("language", language)
                        // Sends the zone ID, for example Europe/Berlin, rather than an offset.
                        put("timezone", TimeZone.getDefault().id)
                        put(
                            "day",
                            DateUtils.daysBetween(
                                userInstalledTime,
                                now
                            ).toString()
                        )
                        put("deviceType", deviceType)
                        put("userId", uuid)
                        val activityManager =
                            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val memoryInfo = ActivityManager.MemoryInfo()
                        activityManager.getMemoryInfo(memoryInfo)
                        // totalMem is in bytes and is converted to GiB: a 4 GiB device reports
                        // high, while a device with exactly 3 GiB or less reports low.
                        put(
                            "performance",
                            if ((memoryInfo.totalMem / 1024f / 1024f / 1024f) > 3f) {
                                "high"
                            } else "low"
                        )
                    }
                }))
            // Logging is enabled in beta (test-server) runs only. It is added after the header
            // interceptor, so the logged requests already carry those headers.
            if (hasLog) {
                builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            }
            return builder.build()
        }

        // Returns an empty string when the package name is empty or the package lookup fails;
        // otherwise returns the installed package's versionName.
        private fun getAppVersionName(context: Context): String {
            var versionName: String? = ""
            if (TextUtils.isEmpty(context.packageName)) {
                return ""
            }
            try {
                val pi = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                )
                if (pi != null) {
                    versionName = pi.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName!!
        }
    }
}
