package com.cj.common

import android.content.ContextWrapper
import com.cj.business.game.waitFor
import com.fenlazo.StorageManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppSettingTest {
    @Test
    fun aSettingSurvivesAFreshStartOfTheStore() {
        val app = RuntimeEnvironment.getApplication()
        // Both values are written before the store is reopened.
        AppSetting.init()
        AppSetting.setOpenSound(false)
        AppSetting.currentSkin = 3

        // Another store opened elsewhere drops the open ones; opening ours again reads its file.
        MMKV.initialize(object : ContextWrapper(app) {
            override fun getFilesDir(): File = File(app.cacheDir, "elsewhere")
        })
        // The values read after this come from the file, not from the first open's memory.
        AppSetting.init()
        assertFalse(AppSetting.isOpenSound())
        assertEquals(3, AppSetting.currentSkin)
    }

    @Test
    fun useDayCountsCalendarDaysAcrossAMonthEnd() {
        AppSetting.init()
        // the start-up thread stores "now" as the install time on a fresh store; ours must come after it
        waitFor("start-up stored the install time") {
            StorageManager.StorageAccessor.instance().storage().decodeLong("user_installed_time", 0) > 0
        }
        // installed at 22:00 on the last day of the previous month
        val installed = Calendar.getInstance()
        installed.set(Calendar.DAY_OF_MONTH, 1)
        installed.set(Calendar.HOUR_OF_DAY, 0)
        installed.set(Calendar.MINUTE, 0)
        // Day 1 at 00:00 minus 2 h is 22:00 on the previous month's last day.
        installed.add(Calendar.HOUR_OF_DAY, -2)
        StorageManager.StorageAccessor.instance().storage().encode("user_installed_time", installed.timeInMillis)

        // The count is of calendar days, not 24 h spans. On day 5 the install day lies 5 days
        // back, while whole 24 h spans would give 4 until 22:00.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), AppSetting.useDay)
    }
}
