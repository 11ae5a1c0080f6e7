/*
 * Turns ad configuration into two in-memory lookups, placement → group and channel → ad type →
 * unit IDs, and uses them to initialize, preload and show ads. Configuration arrives either as
 * JSON with cached maps restored from MmkvStore (applyConfigJson) or as a parsed ADData
 * (applyAdData); the second fills both maps and, on a first apply, initializes mediation SDKs and
 * writes the maps back to MmkvStore. requestAds fetches remote config through AdClient and hands
 * the result to AdConfigSuccessConsumer and AdConfigErrorHandler. The display-time methods resolve
 * a placement through findGroup, walk its units in list order and dispatch on the channel strings
 * "Max" and "Admob" and the types "banner", "interstitial" and "reward". Both maps are plain
 * HashMap instances with no locking of their own.
 */
package com.fenlazo.ad

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import ad.AdClient
import com.fenlazo.CountryResolver
import com.fenlazo.DateUtils
import com.fenlazo.StorageManager
import com.fenlazo.ad.admob.AdmobBannerAd
import com.fenlazo.ad.admob.AdmobInterstitialManager
import com.fenlazo.ad.admob.RewardedAdManager
import com.fenlazo.ad.applovin.AppLovinManager
import com.fenlazo.ad.applovin.ApplovinBannerAd
import com.fenlazo.ad.applovin.InterstitialAdManager
import com.fenlazo.ad.applovin.RewardAdManager
import com.fenlazo.ad.bean.ADData
import com.fenlazo.ad.bean.BaseGroup
import com.fenlazo.ad.bean.Mediation
import com.fenlazo.ad.utils.MmkvStore
import com.fenlazo.firebase.FirebaseManager
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.Locale
import logging.Logger
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * AdManager — SDK-AD 内部核心广告调度类
 *
 * 单例类，管理广告渠道初始化、广告配置存储、广告展示、广告加载、广告事件埋点等核心逻辑。
 *
 * 单例实现：Lazy + SYNCHRONIZED 模式。
 *
 * 广告生命周期全链路：requestAds 拉取配置 → initMediation SDK 初始化 → showBanner 展示横幅 →
 * hasLoadedAd 广告加载检测 → preloadPlacements 预加载 → showAd 全屏广告展示
 */
class AdManager private constructor() {

    /** 每个布局位的广告群组配置 (placement → BaseGroup) */
    private val placementGroups: HashMap<String, BaseGroup> by lazy {
        // Keyed by placement name. applyConfigJson refills it from the MmkvStore key
        // "placementAdUnitIdList", applyAdData overwrites entries per placement, and findGroup and
        // preloadPlacements read it.
        hashMapOf()
    }

    /** 渠道 → 广告类型 → 广告单元ID列表，用于 SDK 初始化和广告预加载 */
    private val mediationUnitIds: HashMap<String, HashMap<String, ArrayList<String>>> by lazy {
        // applyAdData appends IDs to the existing lists, and applyConfigJson replaces the whole
        // content from the cache. initMediation reads the "Max" entry to hand every Max unit ID to
        // the SDK.
        hashMapOf()
    }

    /**
     * The constructor is private, so this lazily built instance is the only way to obtain the
     * manager.
     */
    companion object {
        /**
         * 单例，使用 SYNCHRONIZED 模式保证线程安全。
         * 首次访问时才实例化，后续所有访问返回同一实例。
         */
        val instance: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }
    }

    /**
     * 应用广告配置 JSON (读取缓存的广告单元ID映射，并按需初始化各个适配器 SDK，异常时静默忽略)
     */
    @Suppress("UNUSED_PARAMETER")
    fun applyConfigJson(
        context: Context,
        configJson: String?,
        isFirst: Boolean,
        isInit: Boolean,
        isNewOnline: Boolean
    ) {
        // If configJson is null, Gson returns null and reading tag throws. The catch below then
        // ends the call, so the cache restore and SDK initialization are skipped as well.
        try {
            // 将 Json 格式的配置字符串，转换成 JavaBean
            val gsonConfig = Gson().fromJson(configJson, ADData::class.java)

            // The tag is sent as a Firebase user property only when it is non-empty and Firebase
            // reports itself available.
            if (!gsonConfig.tag.isNullOrEmpty() && FirebaseManager.getInstance().isAvailable()) {
                FirebaseManager.getInstance().analytics.setUserProperty("adSdkTags", gsonConfig.tag)
            }

            // 这里先将历史数据拿出来。
            val ids = MmkvStore.getInstance().getString("mediationAdUnitIdList")
            // These IDs were written by applyAdData under the same key. Restoring them here means
            // initMediation below can see unit IDs from an earlier session.
            if (!ids.isNullOrEmpty()) {
                val listType: Type =
                    object : com.google.gson.reflect.TypeToken<HashMap<String, HashMap<String, ArrayList<String>>?>?>() {}.type
                val unitIds: HashMap<String, HashMap<String, ArrayList<String>>> =
                    Gson().fromJson<HashMap<String, HashMap<String, ArrayList<String>>>>(
                        ids,
                        listType
                    )
                // Clearing before putAll makes the cached copy replace the in-memory state instead
                // of merging with it.
                mediationUnitIds.clear()
                mediationUnitIds.putAll(unitIds)
            }

            // Placement groups are restored the same way from the key that applyAdData writes.
            val cacheConfig = MmkvStore.getInstance().getString("placementAdUnitIdList")
            if (!cacheConfig.isNullOrEmpty()) {
                val listType: Type =
                    object : com.google.gson.reflect.TypeToken<HashMap<String, BaseGroup>?>() {}.type
                val data: HashMap<String, BaseGroup> =
                    Gson().fromJson<HashMap<String, BaseGroup>>(cacheConfig, listType)
                placementGroups.clear()
                placementGroups.putAll(data)
            }

            //如果要初始化 ,这里才初始化 ,否则还用以前的;
            if (isFirst) {
                // SDK initialization runs only on a first apply and only after the restore above,
                // because initMediation pulls its Max unit IDs from mediationUnitIds.
                if (gsonConfig.mediations.isNotEmpty()) {
                    // 初始化各个适配器
                    for (mediation in gsonConfig.mediations) {
                        // Each mediation entry is handled independently. An exception in any one
                        // of them ends the loop through the surrounding catch.
                        initMediation(context, mediation, isInit)
                    }
                }
            }

        } catch (e: Exception) {
            // 出错时忽略，不向外抛出
        }
    }

    /**
     * 应用广告数据 (解析 ADData，更新广告群组和广告单元ID映射，初始化各个适配器 SDK，并持久化缓存)
     */
    @Suppress("UNUSED_PARAMETER")
    fun applyAdData(
        context: Context,
        adData: ADData,
        isFirst: Boolean,
        isInit: Boolean,
        isNewOnline: Boolean
    ) {
        // Placement entries are overwritten group by group, so a later group wins. For example,
        // groups A and B that both list "home" leave home → B.
        for (group in adData.groups) {
            // 更新 Group 信息 (placement -> group)
            for (placement in group.placements) {
                // Blank placement names are not stored as keys.
                if (!placement.isBlank()) {
                    placementGroups[placement] = group
                }
            }

            // 更新 UnitID 信息 (channel -> type -> unitId)
            for (unit in group.units!!) {
                // 如果当前渠道列表 没创建，则创建一个
                if (mediationUnitIds[unit.channel].isNullOrEmpty()) {
                    // isNullOrEmpty treats a missing channel and an empty channel map alike, so
                    // both get a fresh map before the type lookup below.
                    mediationUnitIds[unit.channel] = hashMapOf()
                }

                // The per-type list is created on demand in the same way. The unit ID is then
                // appended without a duplicate check.
                if (mediationUnitIds[unit.channel]?.get(group.type).isNullOrEmpty()) {
                    // 当前渠道下，没有当前类型的列表，则创建一个
                    mediationUnitIds[unit.channel]?.set(group.type, arrayListOf())
                }

                // 更新 UnitID
                mediationUnitIds[unit.channel]?.get(group.type)?.add(unit.unitId)
            }
        }

        // 如果要初始化 ，这里才初始化 ，否则还用以前的;
        if (isFirst) {
            // Initialization runs after both maps are updated, so Max receives the unit IDs from
            // this ADData as well as the IDs already held.
            if (adData.mediations.isNotEmpty()) {
                // 初始化各个适配器
                for (mediation in adData.mediations) {
                    initMediation(context, mediation, isInit)
                }
            }

            // 保存新的缓存
            MmkvStore.getInstance().putString("mediationConfig", Gson().toJson(adData))

            // Empty maps are not written, so a previously cached value under that key stays in
            // place.
            if (mediationUnitIds.isNotEmpty()) {
                MmkvStore.getInstance()
                    .putString("mediationAdUnitIdList", Gson().toJson(mediationUnitIds))
            }

            if (placementGroups.isNotEmpty()) {
                MmkvStore.getInstance()
                    .putString("placementAdUnitIdList", Gson().toJson(placementGroups))
            }

            // 清除旧缓存
            val sharedPreferences = StorageManager.getInstance().storage()
            // After the MmkvStore copies are written, the same three keys are removed from
            // StorageManager storage, so only MmkvStore keeps them.
            if (sharedPreferences.contains("mediationConfig")) {
                sharedPreferences.remove("mediationConfig")
            }

            if (sharedPreferences.contains("mediationAdUnitIdList")) {
                sharedPreferences.remove("mediationAdUnitIdList")
            }

            if (sharedPreferences.contains("placementAdUnitIdList")) {
                sharedPreferences.remove("placementAdUnitIdList")
            }
        }
    }

    /**
     * 上报请求成功状态 (上报 Firebase 埋点 adsdk_init)
     */
    fun reportRequestSuccess(isNew: Int) {
        // Only logs and reports an event. It does not change any ad state.
        Logger.log(Log.VERBOSE, "SDK-AD", "上报埋点 requestSuccess =  $isNew")

        val params = Bundle()
        // The caller's int is passed through unchanged as the "isNew" event parameter.
        params.putInt("isNew", isNew)

        // 上报 Firebase
        if (FirebaseManager.getInstance().isAvailable()) {
            // When Firebase is unavailable, nothing is reported and the call returns silently.
            FirebaseManager.getInstance().analytics.logEvent("adsdk_init", params)
        }
    }

    /**
     * 查找广告群组
     *
     * @param placement 广告位标识
     * @return 对应的 BaseGroup 配置，如果没有配置或单元列表为空则返回 null
     */
    private fun findGroup(placement: String?): BaseGroup? {
        // A null placement finds nothing unless a null key was stored. Returning null for a group
        // whose units list is null or empty lets callers apply units!! safely to any non-null
        // result.
        if (placementGroups.containsKey(placement)) {
            val group = placementGroups[placement]
            if (group?.units.isNullOrEmpty()) {
                return null
            }
            return group
        }
        return null
    }

    /**
     * 初始化广告渠道适配器 SDK (解析渠道配置，调用 AppLovinManager 进行 AppLovin SDK 初始化)
     */
    private fun initMediation(context: Context, mediation: Mediation, isInit: Boolean) {
        // Only "Max" performs initialization. "Ironsource" just logs, and any other channel falls
        // through with no effect.
        when (mediation.channel) {
            // MAX 的初始化
            "Max" -> {
                Logger.log(Log.VERBOSE, "SDK-AD", "当前选择了Max")

                // A missing or empty sdk_key skips Max initialization entirely.
                val key = mediation.config["sdk_key"] as CharSequence?
                if (!key.isNullOrEmpty()) {
                    // 获取所有包含的 id
                    val ids = arrayListOf<String>()
                    // IDs are gathered as interstitial, then reward, then banner. For example,
                    // interstitial [i1] and reward [r1, r2] give [i1, r1, r2].
                    mediationUnitIds["Max"]?.let { maps ->
                        maps["interstitial"]?.let { list -> ids.addAll(list) } // 所有插页 id
                        maps["reward"]?.let { list -> ids.addAll(list) } // 所有激励 id
                        maps["banner"]?.let { list -> ids.addAll(list) } // banner id
                    }

                    // Logs the combined Max ID list exactly as it will be passed to the SDK.
                    Logger.log(Log.VERBOSE, "SDK-AD", "allids = $ids")

                    // Both branches pass the same key and ID list. isInit only decides whether the
                    // key is also logged.
                    if (!isInit) {
                        AppLovinManager.provider.get().initialize(
                            context,
                            mediation.config["sdk_key"]!! as String,
                            ids
                        )
                    } else {
                        Logger.log(
                            Log.VERBOSE,
                            "SDK-AD",
                            "mediation.config ${mediation.config["sdk_key"]!! as String}"
                        )
                        AppLovinManager.provider.get().initialize(
                            context,
                            mediation.config["sdk_key"]!! as String,
                            ids
                        )
                    }

                }
            }

            "Ironsource" -> {
                Logger.log(Log.VERBOSE, "SDK-AD", "当前选择了Ironsource")
            }
        }
    }

    /**
     * 任意单元匹配检查 (遍历广告群组中所有渠道-类型-UnitID组合，执行 condition 回调，任一匹配即返回 true)
     */
    private fun matchAnyUnit(
        placement: String?,
        condition: (channel: String, type: String, unitId: String, isFirst: Boolean) -> Boolean
    ): Boolean {
        // A placement with no group, or with a group that has no units, matches nothing.
        val group = findGroup(placement) ?: return false
        // List order is priority: only the first unit is called with isFirst = true.
        var isFirst = true // 是否为第一个单元

        for (unit in group.units!!) {
            // Iteration stops at the first unit that matches. For units [a, b, c] where only b
            // matches, the condition sees (a, true) and (b, false), returns true, and never visits
            // c.
            if (condition(unit.channel, group.type, unit.unitId, isFirst)) return true
            isFirst = false
        }

        return false
    }


    // 请求广告 (调用 AdClient 拉取广告配置，订阅结果，设置 AdConfigSuccessConsumer/AdConfigErrorHandler 回调)
    fun requestAds(context: Context, userId: String, installTime: Long) {
        // 将 Context 转为弱引用
        val weakReferenceActivity = WeakReference(context)

        //获取当前版本号
        val packageName = context.packageName
        // The version name is sent to the ad API as a string, with an empty string used as the
        // fallback.
        val currentVersion: String
        // An empty package name skips the PackageManager lookup entirely.
        if (TextUtils.isEmpty(packageName)) {
            currentVersion = ""
        } else {
            var versionName: String?
            try {
                // Flags of 0 request basic package info only, which is enough for versionName.
                val packageInfo: PackageInfo? =
                    context.packageManager.getPackageInfo(packageName!!, 0)
                versionName = if (packageInfo != null) packageInfo.versionName else ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                versionName = ""
            }
            currentVersion = versionName!!
        }

        // 获取国家，取不到上下文时默认 US
        val target = weakReferenceActivity.get()
        // "US" is used unless the referenced context is still reachable, in which case
        // CountryResolver supplies the code.
        var country = "US"
        target?.let {
            // 进行国家获取
            country = CountryResolver.getCountryCode(it)
        }

        //计算两个时间之间的天数
        val daysBetween = DateUtils.daysBetween(installTime, System.currentTimeMillis()).toString()
        // GET_META_DATA is needed so that metaData below is populated from the manifest.
        val info =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        val productId = info.metaData?.getString("SDK-ProductId")
        // A missing "SDK-ProductId" entry is sent as an empty app ID.
        val appId = productId ?: ""

        // Country is uppercased with Locale.ROOT so the device locale cannot change the letters.
        // Results and errors are delivered on Schedulers.single(), a background thread, to
        // handlers that receive this manager and the context.
        AdClient().adApi.fetchAd(
            appId,
            userId,
            country.uppercase(Locale.ROOT),
            currentVersion,
            daysBetween
        )
            .subscribeOn(Schedulers.computation()) // 配置订阅者线程
            .observeOn(Schedulers.single()) // 配置观察者线程
            .subscribe(
                AdConfigSuccessConsumer(this, context, true, false),
                AdConfigErrorHandler(this, context, true, false)
            )
    }

    // 展示 banner 广告
    fun showBanner(activity: AppCompatActivity, viewGroup: ViewGroup, placement: String) {
        // 将Activity转为弱引用
        val weakReferenceActivity = WeakReference(activity)

        // 拿到广告群组
        val group = findGroup(placement)
        // Placements without a usable group show nothing and report nothing.
        if (group == null) return

        // Every unit in a banner group starts its own load into the same viewGroup, in list order.
        group.units!!.forEach { unit ->
            when (unit.channel) {
                "Max" -> {
                    // Units in non-banner groups are skipped here, so calling showBanner for an
                    // interstitial placement does nothing.
                    if (group.type == "banner") {
                        // 加载 Banner 广告，messageHandler 传 null
                        Logger.log(Log.VERBOSE, "SDK-AD", "创建banner bannerId = ${unit.unitId}")

                        val applovinBannerAd: ApplovinBannerAd
                        // The check and the creation happen under a lock on ApplovinBannerAd, so
                        // concurrent callers end up sharing one instance.
                        synchronized(ApplovinBannerAd) {
                            if (ApplovinBannerAd.getInstance() == null) {
                                ApplovinBannerAd.setInstance(ApplovinBannerAd())
                            }
                            applovinBannerAd = ApplovinBannerAd.getInstance()!!
                        }

                        // The group's fake flag is passed through, and no message handler is
                        // supplied.
                        applovinBannerAd.loadBanner(
                            weakReferenceActivity,
                            group.fake,
                            viewGroup,
                            unit.unitId,
                            placement,
                            null
                        )

                    }
                }

                "Admob" -> {
                    if (group.type == "banner") {
                        // 加载 Banner 广告
                        Logger.log(Log.VERBOSE, "SDK-AD", "创建banner bannerId = ${unit.unitId}")

                        // The placement reaches the Admob banner only through this extras map.
                        val extras = hashMapOf<String, Any>().apply {
                            put("placement", placement)
                        }
                        // Each Admob unit gets a new AdmobBannerAd, unlike the shared AppLovin
                        // instance above.
                        AdmobBannerAd(weakReferenceActivity).loadBanner(
                            viewGroup,
                            unit.unitId,
                            extras
                        )
                    }
                }
            }
        }
    }

    // 判断该布局位是否有可显示广告
    fun hasLoadedAd(placement: String): Boolean {
        // Returns true as soon as any unit of the placement reports ready. isFirst is ignored, and
        // every readiness check is called with false.
        return matchAnyUnit(placement) { channel, type, adUnitId, _ ->
            when (channel) {
                "Max" -> {
                    // Only interstitial and reward are checked for Max, so a banner placement is
                    // never reported as loaded.
                    val result = when (type) {
                        "interstitial" -> {
                            InterstitialAdManager.getInstance().isAdReady(adUnitId, placement, false)
                        }

                        "reward" -> {
                            RewardAdManager.getInstance().isRewardReady(adUnitId, placement, false)
                        }

                        else -> {
                            false
                        }
                    }
                    if (result) {
                        Logger.log(
                            Log.VERBOSE,
                            "SDK-AD",
                            "MAX 广告类型为【$type】, id = 【$adUnitId】的广告load成功"
                        )
                    }
                    result
                }

                "Admob" -> {
                    when (type) {
                        "interstitial" -> {
                            // For Admob interstitials the placement first passes through
                            // stripRewardedPrefix. Reward checks below use the raw placement.
                            val currentPlacement =
                                AdmobInterstitialManager.getInstance().stripRewardedPrefix(placement)
                            AdmobInterstitialManager.getInstance().isAdAvailable(
                                adUnitId,
                                currentPlacement,
                                false
                            )
                        }

                        "reward" -> {
                            // Admob rewarded readiness is checked on the same unit ID and the raw
                            // placement.
                            RewardedAdManager.instance.isReadyToShow(adUnitId, placement, false)
                        }

                        else -> {
                            false
                        }
                    }
                }

                else -> false
            }
        }
    }

    // 预加载广告
    fun preloadPlacements(activity: Context, placementArr: Array<String>) {
        // 1. 先把 placements 里面的对应的 ids 全都取出来
        // 首先将对应的 key 全部收集出来形成结构
        val ids = hashMapOf<String, HashMap<String, java.util.ArrayList<String>>>()
        // Placements not listed in placementArr are skipped and logged. Membership is a linear
        // search of the array.
        placementGroups.forEach { (key, value) ->
            // 判断 key 是否在 placement 里面
            if (key in placementArr) {
                // Groups whose units list is null are skipped here instead of failing.
                val units = value.units
                if (units != null) {
                    // IDs are grouped by channel and type, keeping only the first copy of each.
                    // For example, p1 and p2 that both use Max interstitial "x" give {Max:
                    // {interstitial: [x]}} and a single request.
                    for (unit in units) {
                        // 如果当前渠道列表 没创建，则创建一个
                        if (ids[unit.channel].isNullOrEmpty()) {
                            ids[unit.channel] = hashMapOf()
                        }

                        if (ids[unit.channel]?.get(value.type).isNullOrEmpty()) {
                            // 当前渠道下，没有当前类型的列表，则创建一个
                            ids[unit.channel]?.set(value.type, arrayListOf())
                        }

                        // 属于这个广告单元的id
                        ids[unit.channel]?.get(value.type)?.let { list ->
                            if (!list.contains(unit.unitId)) {
                                list.add(unit.unitId)
                            }
                        }
                    }
                }
            } else {
                // Logs each placement that was left out of the preload.
                Logger.log(Log.VERBOSE, "SDK-AD", "排除了placement：$key")
            }
        }
        // 2. 预加载逻辑
        for (channel in ids) {
            // Channels other than "Max" and "Admob", and banner-type lists, get no preload.
            when (channel.key) {
                "Max" -> {
                    for (type in channel.value) {
                        when (type.key) {
                            "interstitial" -> {
                                for (id in type.value) {
                                    // Max loads receive a new WeakReference to the context for
                                    // each ID, and no listener.
                                    InterstitialAdManager.getInstance().requestAd(
                                        WeakReference(activity),
                                        id,
                                        null
                                    )
                                }
                            }

                            "reward" -> {
                                for (id in type.value) {
                                    RewardAdManager.getInstance().requestReward(
                                        WeakReference(activity),
                                        id,
                                        null,
                                        null
                                    )
                                }
                            }
                        }
                    }
                }

                "Admob" -> {
                    for (type in channel.value) {
                        when (type.key) {
                            "interstitial" -> {
                                for (id in type.value) {
                                    // Admob loads take the context directly, with both trailing
                                    // arguments left null.
                                    AdmobInterstitialManager.getInstance().loadAd(
                                        activity,
                                        id,
                                        null,
                                        null
                                    )
                                }
                            }

                            "reward" -> {
                                for (id in type.value) {
                                    // Admob rewarded ads are loaded by ID with no callback.
                                    RewardedAdManager.instance.load(activity, id, null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 展示广告，任一广告单元展示成功即返回 true
    fun showAd(activity: Activity, placement: String, newAdListener: AdListener?): Boolean {
        // Units are tried in list order, and the first show that returns true ends the attempt.
        // isFirst tells each show call whether its unit is the placement's first.
        return matchAnyUnit(placement) { channel, type, adUnitId, isFirst ->
            when (channel) {
                "Max" -> {
                    // Max supports only interstitial and reward here. Any other type counts as not
                    // shown, so the next unit is tried.
                    val result = when (type) {
                        "interstitial" -> {
                            InterstitialAdManager.getInstance().showInterstitial(
                                adUnitId,
                                placement,
                                isFirst,
                                adListener = newAdListener
                            )
                        }

                        "reward" -> {
                            RewardAdManager.getInstance().showReward(
                                adUnitId,
                                placement,
                                isFirst, newAdListener
                            )
                        }

                        else -> {
                            false
                        }
                    }
                    if (result) {
                        Logger.log(
                            Log.VERBOSE,
                            "SDK-AD",
                            "MAX 广告类型为【$type】,placement = $placement id = 【$adUnitId】的广告show成功"
                        )
                    }
                    result
                }

                "Admob" -> {
                    val result = when (type) {
                        "interstitial" -> {
                            // The same prefix stripping used in hasLoadedAd is applied before
                            // showing an Admob interstitial.
                            val currentPlacement =
                                AdmobInterstitialManager.getInstance().stripRewardedPrefix(placement)
                            AdmobInterstitialManager.getInstance().showAd(
                                activity,
                                adUnitId,
                                currentPlacement,
                                isFirst,
                                newAdListener
                            )
                        }

                        "reward" -> {
                            // Admob rewarded ads are shown with the raw placement and the caller's
                            // listener.
                            RewardedAdManager.instance.show(
                                activity,
                                adUnitId,
                                placement,
                                isFirst,
                                newAdListener
                            )
                        }

                        else -> {
                            false
                        }
                    }
                    // A success log is written only for the unit that was actually shown.
                    if (result) {
                        Logger.log(
                            Log.VERBOSE,
                            "SDK-AD",
                            "MAX 广告类型为【$type】, id = 【$adUnitId】的广告show成功"
                        )
                    }
                    result
                }

                else -> false
            }
        }
    }
}
