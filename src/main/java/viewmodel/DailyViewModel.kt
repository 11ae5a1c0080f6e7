package viewmodel

import app.util.JsonHelper
import com.cj.common.AppSetting
import com.cj.common.model.daily.CJDailyImage
import com.cj.common.model.daily.DailyData
import java.util.Calendar

/**
 * The daily calendar's data: one page per month from the month of the first start to the current
 * one, and the daily images fetched so far, kept as DailyData JSON under KEY_DAILY_DATA.
 */
object DailyViewModel {

    private const val KEY_DAILY_DATA = "KEY_DAILY_DATA"

    /**
     * Loaded once per process on first use; from then on, save writes this copy.
     */
    private var dailyData: DailyData? = null

    private fun getData(): DailyData {
        if (dailyData == null) {
            // A throw or a null result both give an empty DailyData, so getData never returns
            // null.
            dailyData = try {
                JsonHelper.fromJson(AppSetting.getKV().decodeString(KEY_DAILY_DATA, null), DailyData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: DailyData()
        }
        return dailyData!!
    }

    private fun save() {
        // Writes the whole data each time, not just the change.
        AppSetting.getKV().encode(KEY_DAILY_DATA, JsonHelper.toJson(getData()))
    }

    /**
     * Midnight of the first day of the month holding time.
     */
    private fun monthStartOf(time: Long): Long {
        // Uses the device's time zone, so stored month keys depend on it.
        val cal = Calendar.getInstance()
        cal.timeInMillis = time
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /**
     * Month starts in ascending order; the last one is the current month.
     */
    fun getMonthList(): List<Long> {
        val current = monthStartOf(System.currentTimeMillis())
        val firstOpenTime = AppSetting.firstOpenTime
        val cal = Calendar.getInstance()
        // With no first-open time (0 or less), the list holds only the current month.
        cal.timeInMillis = if (firstOpenTime > 0) monthStartOf(firstOpenTime) else current
        val list = ArrayList<Long>()
        // Example: first open in March, now in May, gives March and April here, then May below.
        while (cal.timeInMillis < current) {
            list.add(cal.timeInMillis)
            // Adding a month keeps day 1 and midnight, so each value equals monthStartOf of its
            // month.
            cal.add(Calendar.MONTH, 1)
        }
        list.add(current)
        return list
    }

    fun isCurrentMonth(monthStart: Long): Boolean {
        // Exact match only; the value must come from monthStartOf or getMonthList.
        return monthStart == monthStartOf(System.currentTimeMillis())
    }

    /**
     * The finished daily images of the month.
     */
    fun getFinishedDayCount(monthStart: Long): Int {
        // 0 when the month has no entry yet.
        return getData().monthList.firstOrNull { it.monthFirstDayTime == monthStart }?.getFillFinishImageCount() ?: 0
    }

    fun getDailyImage(day: Int, monthStart: Long): CJDailyImage? {
        return getData().monthList.firstOrNull { it.monthFirstDayTime == monthStart }?.dailyImageMap?.get(day)
    }

    fun saveDailyImage(monthStart: Long, day: Int, dailyImage: CJDailyImage) {
        getData().appendCJDailyImage(monthStart, day, dailyImage)
        save()
    }

    fun removeImage(imageId: String) {
        // Saves only when something was removed.
        if (getData().removeCJImage(imageId)) {
            save()
        }
    }
}
