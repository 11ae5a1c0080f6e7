/*
 * Holds app-wide settings and counters in the default MMKV store, plus two flags kept only in
 * memory for the process. init must run first: it initializes MMKV with the application instance,
 * records the first-install version, the first-open time and this launch's time, and then reads
 * and clears the first-open flag. Most getters read a key with a default for when it is absent,
 * and setters encode straight back. Time markers store System.currentTimeMillis() and are compared
 * with DateUtils.isToday. Lists are stored as one comma-joined string through readList and
 * writeCollection.
 */
package com.cj.common

import app.util.AppVersionUtil

import android.text.format.DateUtils

import com.fenlazo.StorageManager
import com.cj.App
import com.cj.common.model.jigsaw.CJImage
import com.tencent.mmkv.MMKV
import config.BuildFlags

object AppSetting {
    const val KEY_IS_OPEN_VB = "KEY_IS_OPEN_VB"
    const val KEY_IS_OPEN_SOUND = "KEY_IS_OPEN_SOUND"
    const val KEY_LIB_LIST_MODE = "KEY_LIB_LIST_MODE"
    const val KEY_SPLIT_GROUP_GUID = "KEY_SPLIT_GROUP_GUID"
    const val KEY_LAST_OPEN_EDIT_TIME = "KEY_LAST_OPEN_EDIT_TIME"
    const val KEY_LAST_OPEN_DAILY_EDIT_TIME = "KEY_LAST_OPEN_DAILY_EDIT_TIME"
    const val KEY_LAST_SHOW_SUBSCRIPT_TIME = "KEY_LAST_SHOW_SUBSCRIPT_TIME"
    const val KEY_SHOW_GUIDE_DLG = "KEY_SHOW_GUIDE_DLG"
    const val KEY_SHOW_GUIDE_DLG_ROTATE= "KEY_SHOW_GUIDE_DLG_ROTATE"
    const val KEY_LAST_FINISHED_ROTATE= "KEY_LAST_FINISHED_ROTATE"
    const val KEY_SIGN_REWARDED_DAY_LIST = "KEY_SIGN_REWARDED_DAY_LIST"
    const val KEY_TEST_MODE = "KEY_TEST_MODE"
    const val KEY_SHOW_RATE_US_DLG = "KEY_SHOW_RATE_US_DLG2"
    const val KEY_LOCAL_DB_VERSION = "KEY_LOCAL_DB_VERSION"
    const val KEY_BG_2_FG_VIDEO_LAST_TIME = "KEY_BG_2_FG_VIDEO_LAST_TIME"
    const val KEY_BG_2_FG_VIDEO = "KEY_BG_2_FG_VIDEO"
    const val KEY_LAST_SHOW_DIFF_GUIDE_TIME = "KEY_LAST_SHOW_DIFF_GUIDE_TIME"
    const val KEY_LAST_EDIT_IMAGE_ID = "KEY_LAST_EDIT_IMAGE_ID"
    const val KEY_POP_AD_SHOW_INFO = "KEY_POP_AD_SHOW_INFO"
    const val KEY_NEW_USER_DAILY_IMG_COUNT = "KEY_NEW_USER_DAILY_IMG_COUNT"
    const val KEY_MAX_FINISHED_DIFF = "KEY_MAX_FINISHED_DIFF3" //最大的已完成的难度

    //今日已完成的图片数量
    const val KEY_TODAY_DRAW_PIC_COUNT = "KEY_TODAY_DRAW_PIC_COUNT"
    const val KEY_SHOW_SIGN_DLG = "KEY_SHOW_SIGN_DLG"
    const val KEY_SPLIT_GROUP_SHAKE_GUID = "KEY_SPLIT_GROUP_SHAKE_GUID"
    private const val KEY_USE_TEST_SERVER = "KEY_USE_TEST_SERVER"
    private const val KEY_LAST_OPEN_TIME = "KEY_LAST_OPEN_TIME"  //上次开启时间
    private const val KEY_FIRST_INSTALL_VERSION_CODE = "KEY_FIRST_INSTALL_VERSION_CODE"  //首次安装时的版本号
    private const val KEY_FIRST_OPEN = "KEY_FIRST_OPEN"   //首次启动标志
    private const val KEY_FIRST_OPEN_TIME = "KEY_FIRST_OPEN_TIME"   //首次启动时间
    private const val KEY_LAST_SEND_ONLINE_PUSH_TIME = "KEY_LAST_SEND_ONLINE_PUSH_TIME"
    private const val KEY_LAST_DAY_NIGHT_PUSH_TIME = "KEY_LAST_DAY_NIGHT_PUSH_TIME"


    /**
     * Stays true until init reads the persisted flag. After that it is true only on the launch
     * where the flag was still absent.
     */
    var isFirstOpen: Boolean = true
    /**
     * Kept in memory only, so it starts false on every process start.
     */
    private var openedGame = false//是否进过游戏

    fun isOpenedGame(): Boolean = openedGame

    fun setOpenedGame(opened: Boolean) {
        openedGame = opened
    }

    fun getKV(): MMKV {
        return MMKV.defaultMMKV()
    }

    fun init() {
        MMKV.initialize(App.getInstance()!!)
        initFirstInstallVersionCodeIfCan()
        initFirstOpenTimeIfCan()
        initLastOpenTime()

        // The flag is read before it is cleared, so this launch still sees true while every later
        // launch reads the stored false.
        isFirstOpen = getKV().decodeBool(KEY_FIRST_OPEN, true)
        if (isFirstOpen) getKV().encode(KEY_FIRST_OPEN, false)
    }


    private fun initLastOpenTime() {
        getKV().encode(KEY_LAST_OPEN_TIME, System.currentTimeMillis())
    }

    fun getLastOpenTime(): Long = getKV().decodeLong(KEY_LAST_OPEN_TIME, 0L)

    fun isTodaySendFinishOnlinePush(): Boolean {
        val lastSendTime = getKV().decodeLong(KEY_LAST_SEND_ONLINE_PUSH_TIME, 0L)
        return DateUtils.isToday(lastSendTime)
    }

    fun markTodaySendFinishOnlinePush() {
        getKV().encode(KEY_LAST_SEND_ONLINE_PUSH_TIME, System.currentTimeMillis())
    }

    fun recordLastDayNightPushTime() {
        getKV().encode(KEY_LAST_DAY_NIGHT_PUSH_TIME, System.currentTimeMillis())
    }

    fun getLastDayNightPushTime(): Long {
        return getKV().decodeLong(KEY_LAST_DAY_NIGHT_PUSH_TIME, 0L)
    }

    private fun initFirstOpenTimeIfCan() {
        // Written only when the stored value is absent or non-positive, so the first launch's time
        // is kept across later launches.
        if (firstOpenTime <= 0L) {
            getKV().encode(KEY_FIRST_OPEN_TIME, System.currentTimeMillis())
        }
    }

    val firstOpenTime: Long
        get() = getKV().decodeLong(KEY_FIRST_OPEN_TIME, 0L)


    fun initFirstInstallVersionCodeIfCan() {
        // Follows the same pattern: the first install's version code is written once and not
        // overwritten while a positive value is stored.
        if (getFirstInstallVersionCode() <= 0) {
            val versionCode = AppVersionUtil.versionCode
            getKV().encode(KEY_FIRST_INSTALL_VERSION_CODE, versionCode)
        }
    }

    fun getFirstInstallVersionCode(): Int = getKV().decodeInt(KEY_FIRST_INSTALL_VERSION_CODE, 0)

    /**
     * 获取DB存储版本
     */
    fun getLocalDBVersion(): Int {
        return getKV().decodeInt(KEY_LOCAL_DB_VERSION, 1)
    }

    /**
     * 保存本地DB版本号
     */
    fun setLocalDBVersion(version: Int) {
        getKV().encode(KEY_LOCAL_DB_VERSION, version)
    }

    fun isOpenVibrations(): Boolean {
        return getKV().decodeBool(KEY_IS_OPEN_VB, true)
    }

    fun setOpenVibrations(isOpen: Boolean): Boolean {
        return getKV().encode(KEY_IS_OPEN_VB, isOpen)
    }

    fun isOpenSound(): Boolean {
        return getKV().decodeBool(KEY_IS_OPEN_SOUND, true)
    }

    fun setOpenSound(isOpen: Boolean): Boolean {
        return getKV().encode(KEY_IS_OPEN_SOUND, isOpen)
    }

    fun isLibListMode(): Boolean {
        return getKV().decodeBool(KEY_LIB_LIST_MODE, false)
    }

    fun setLibListMode(isLibListMode: Boolean): Boolean {
        return getKV().encode(KEY_LIB_LIST_MODE, isLibListMode)
    }


    fun lastOpenDailyEditIsToday(): Boolean {
        val time = getKV().decodeLong(KEY_LAST_OPEN_DAILY_EDIT_TIME, 0L)
        return DateUtils.isToday(time)
    }

    fun markLastOpenDailyEditToToday() {
        getKV().encode(KEY_LAST_OPEN_DAILY_EDIT_TIME, System.currentTimeMillis())
    }

    fun readList(key: String): ArrayList<String> {
        val lists = ArrayList<String>()
        try {
            // Splits on commas only, so stored items must not contain commas. A missing key gives
            // an empty list.
            val nums: String? = getKV().decodeString(key, null)
            if (nums != null) {
                val items = nums.split(",")
                for (item in items) {
                    lists.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lists
    }


    fun writeCollection(key: String, list: MutableList<String>) {
        val nums = java.lang.StringBuilder()
        // Items are joined with a comma between neighbors, so [T, 3] becomes "T,3". An empty list
        // removes the key, which readList then reads back as an empty list.
        if (list.isNotEmpty()) {
            var i = 0
            val len = list.size
            while (i < len) {
                nums.append(list[i])
                if (i < list.size - 1) {
                    nums.append(",")
                }
                i++
            }
            getKV().encode(key, nums.toString())
        } else {
            getKV().remove(key)
        }
    }

    fun isTestMode(): Boolean {
        return getKV().decodeBool(KEY_TEST_MODE, false)
    }

    fun setTestMode(isTestMode: Boolean) {
        getKV().encode(KEY_TEST_MODE, isTestMode)
    }

    val lastOpenEditTime: Long
        get() = getKV().decodeLong(KEY_LAST_OPEN_EDIT_TIME, 0L)

    fun recordLastOpenEditTime() {
        getKV().encode(KEY_LAST_OPEN_EDIT_TIME, System.currentTimeMillis())
    }

    /**
     * 完成图片时记录最大的已完成的 难度
     */
    fun saveMaxFinishDiffIfCan(cjImage: CJImage) {
        // Images with a non-empty fixed value do not count toward the maximum.
        if (cjImage.fixed.isNotEmpty()) {
            return
        }
        val difficulty = cjImage.difficulty
        val maxDiff =
            getKV().decodeInt(KEY_MAX_FINISHED_DIFF, 0)

        // Only a strictly higher difficulty replaces the stored maximum, and the image's rotate
        // flag is saved with it. With 2 stored, finishing at 3 stores 3 and that image's
        // enableRotate, while finishing at 2 changes neither. An absent value counts as 0 here.
        if (difficulty > maxDiff) {
            getKV().encode(KEY_MAX_FINISHED_DIFF, difficulty)

            getKV().encode(KEY_LAST_FINISHED_ROTATE, cjImage.enableRotate)
        }
    }

    /**
     * 获取最大的已完成的难度
     */
    val lastFinishedDiffIndex: Int get() {
        // Before any save this reports 1, while saveMaxFinishDiffIfCan treats the absent key as 0.
        return getKV().decodeInt(KEY_MAX_FINISHED_DIFF, 1)
    }

    val lastFinishedRotate: Boolean get() {
        return getKV().decodeBool(KEY_LAST_FINISHED_ROTATE, false)
    }

    /**
     * 获取今日完成的图片数量
     */
    fun getTodayFinishPicCount(): Int {

        val list = readList(KEY_TODAY_DRAW_PIC_COUNT)
        var count = 0
        // The stored pair is [time of last increment, count]. The count is used only when that
        // time falls today, so a pair from an earlier day reads as 0.
        if (list.size == 2) {
            val timeStr = list[0]
            val time = java.lang.Long.parseLong(timeStr)
            if (DateUtils.isToday(time)) {
                val countStr = list[1]
                count = Integer.parseInt(countStr)
            }
        }
        return count
    }

    //记录完成的图片数量
    fun incrementTodayFinishPicCount() {
        // Rewrites the pair with the current time, so the count restarts each new day. A stored
        // "T,3" becomes "now,4" when T is today and "now,1" when T is yesterday.
        val todayFinishPicCount = getTodayFinishPicCount()
        val list: MutableList<String> = ArrayList()
        list.add(System.currentTimeMillis().toString())
        list.add((todayFinishPicCount + 1).toString())
        writeCollection(KEY_TODAY_DRAW_PIC_COUNT, list)
    }

    var currentSkin: Int
        get() {
            // Read and written through the SharedPreferences-style getInt/putInt on the same
            // store, with 0 as the default skin.
            return getKV().getInt(Constant.KEY_CURRENT_SKIN, 0)
        }
        set(index) {
            getKV().putInt(Constant.KEY_CURRENT_SKIN, index)
        }

    /**
     * 获取使用天数
     */
    val useDay: Int
        get() {
            val now = System.currentTimeMillis()
            // The install time comes from a separate storage under "user_installed_time". When
            // that key is absent it defaults to now, so the span is measured from now to now.
            val installTime: Long =
                StorageManager.StorageAccessor.instance().storage().decodeLong("user_installed_time", now)
            return com.fenlazo.DateUtils.daysBetween(installTime, now)
        }

    fun isUseTestServer(): Boolean {
        // When no choice has been stored, the build's BETA flag decides.
        return getKV().decodeBool(KEY_USE_TEST_SERVER, BuildFlags.BETA)
    }

    fun setUseTestServer(isUseTestServer: Boolean) {
        getKV().encode(KEY_USE_TEST_SERVER, isUseTestServer)
    }
}
