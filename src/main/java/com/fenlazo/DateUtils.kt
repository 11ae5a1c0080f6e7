package com.fenlazo

import java.util.TimeZone

object DateUtils {
    private const val DAY_MS = 24L * 60 * 60 * 1000

    /**
     * Calendar days from the day of fromMs to the day of toMs in the device's time zone: 0 on the
     * same day, 1 the next day, negative when toMs lies on an earlier day.
     */
    @JvmStatic
    fun daysBetween(fromMs: Long, toMs: Long): Int {
        val zone = TimeZone.getDefault()
        // Each instant gets its own zone offset, so a DST change between them still counts whole
        // days; floorDiv keeps times before 1970 on the right day.
        val fromDay = Math.floorDiv(fromMs + zone.getOffset(fromMs), DAY_MS)
        val toDay = Math.floorDiv(toMs + zone.getOffset(toMs), DAY_MS)
        return (toDay - fromDay).toInt()
    }
}
