/*
 * Groups daily images by month. appendCJDailyImage finds or creates the DailyMonth with a matching
 * monthFirstDayTime and stores the image under its day. removeCJImage deletes the first entry
 * whose id matches.
 */
package com.cj.common.model.daily

class DailyData {
    var monthList: ArrayList<DailyMonth> = arrayListOf()

    fun appendCJDailyImage(monthFirstDayTime: Long, day: Int, dailyImage: CJDailyImage) {
        var dailyMonth: DailyMonth? = null
        for (month in monthList) {
            if (month.monthFirstDayTime == monthFirstDayTime) {
                dailyMonth = month
                break
            }
        }
        if (dailyMonth == null) {
            dailyMonth = DailyMonth()
            dailyMonth.monthFirstDayTime = monthFirstDayTime
            monthList.add(dailyMonth)
        }
        // An image already stored for the same day is replaced.
        dailyMonth.dailyImageMap[day] = dailyImage
    }

    fun removeCJImage(imageId: String): Boolean {
        for (month in monthList) {

            for (item in month.dailyImageMap) {
                if (item.value.id == imageId) {
                    // Returning right after the removal means the map's iterator is never advanced
                    // over the changed map.
                    month.dailyImageMap.remove(item.key)
                    return true
                }
            }
        }

        return false
    }

}
