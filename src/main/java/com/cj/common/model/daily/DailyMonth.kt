/*
 * Holds one month of daily images keyed by day number and counts those that ImageCache reports as
 * finished; the month is fully filled when that count equals its number of days.
 */
package com.cj.common.model.daily

import com.cj.business.me.ImageCache

import java.util.Calendar

class DailyMonth {

    var monthFirstDayTime: Long = 0
    var dailyImageMap: HashMap<Int, CJDailyImage> = HashMap()

    fun getFillFinishImageCount(): Int {
        var count = 0
        for (item in dailyImageMap) {
            if (ImageCache.containsFinishedImage(item.value.id!!)) {
                count++
            }
        }
        return count
    }

    fun isFillAllImage(): Boolean {
        val fillImageCount = getFillFinishImageCount()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = monthFirstDayTime
        // For example, a month starting in February of a non-leap year needs 28 finished images.
        return fillImageCount == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
