/*
 * Robolectric tests of LocalPush: alarms scheduled at app start are read from the shadow
 * AlarmManager, fired by type, and the notifications posted are counted. Setup sets the framework
 * clock to now, grants POST_NOTIFICATIONS and resets; the reset also runs after each test, zeroing
 * App's started-activity count, deleting every row in allForMe and marking ImageCache unloaded.
 */
package com.cj.common.push

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import com.cj.App
import com.cj.business.game.idle
import com.cj.business.me.ImageCache
import com.cj.common.AppSetting
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.jigsaw.CJImage
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LocalPushTest {
    /**
     * Getters, so each use fetches the service and its shadow again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() {
        // The framework's clock (DateUtils.isToday) starts near 1970 under Robolectric: give it today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Calling reset here too means every test starts from the emptied state, whatever ran
        // before in this JVM.
        reset()
    }

    // The activity count, the database and the image cache are process-wide: start and leave them empty.
    @After
    fun reset() {
        // Activities left started by earlier tests in this JVM would count as foreground.
        App::class.java.getDeclaredField("startedActivities").apply { isAccessible = true }.setInt(null, 0)
        val dao = JigsawDatabase.getInstance(app)!!.jigsawDao
        // Each row listed by allForMe is deleted by its id.
        dao.allForMe.forEach { dao.deleteById(it.id) }
        ImageCache.setLoaded(false)
    }

    private fun fire(type: Int) {
        // Takes the first scheduled alarm whose saved intent carries the type under KEY_TYPE; with
        // no match first throws.
        val alarm = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.getIntExtra(LocalPush.KEY_TYPE, 0) == type }
        alarms.fireAlarm(alarm)
        // 2000 ms gives the fired alarm's work time to post.
        idle(2000)
    }

    @Test
    fun appStartSchedulesMorningNoonAndEveningAlarms() {
        // Maps each type to its trigger hour; map equality then also checks there are exactly
        // these three types.
        val hours = alarms.scheduledAlarms.associate {
            shadowOf(it.operation).savedIntent.getIntExtra(LocalPush.KEY_TYPE, 0) to
                Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }.get(Calendar.HOUR_OF_DAY)
        }
        assertEquals(mapOf(LocalPush.TYPE_MORNING to 10, LocalPush.TYPE_UN_FINISH to 12, LocalPush.TYPE_NIGHT to 19), hours)
        // Every alarm repeats once a day.
        alarms.scheduledAlarms.forEach { assertEquals(AlarmManager.INTERVAL_DAY, it.interval) }
    }

    @Test
    fun noonAlarmPostsOnlyWhenAPictureIsUnfinished() {
        fire(LocalPush.TYPE_UN_FINISH)
        // With no unfinished picture in the database, the noon alarm posts nothing.
        assertEquals(0, notifications.size)

        // The cache is marked unloaded again before the picture is inserted and the alarm fired a
        // second time.
        ImageCache.setLoaded(false)
        JigsawDatabase.getInstance(app)!!.jigsawDao.insert(CJImage(id = "push-1", difficulty = 0))
        fire(LocalPush.TYPE_UN_FINISH)
        assertEquals(1, notifications.size)
        // The posted text must equal the content of a new LocalPush of the same type.
        assertEquals(LocalPush(LocalPush.TYPE_UN_FINISH).content,
            shadowOf(notifications[0]).contentText.toString())
    }

    @Test
    fun nothingIsPostedWhileAnActivityIsInTheForeground() {
        // setup leaves the activity resumed, so it counts as foreground until pause and stop.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        fire(LocalPush.TYPE_MORNING)
        assertEquals(0, notifications.size)
        activity.pause().stop()
        fire(LocalPush.TYPE_MORNING)
        assertEquals(1, notifications.size)
    }

    @Test
    fun nothingIsPostedOnADayTheAppWasOpened() {
        // After AppSetting.init on the same day, the morning alarm posts nothing.
        AppSetting.init()
        fire(LocalPush.TYPE_MORNING)
        assertEquals(0, notifications.size)
    }

    @Test
    fun morningThenEveningOnOneDayPostsOnce() {
        // Two alarms on one day post a single notification between them.
        fire(LocalPush.TYPE_MORNING)
        fire(LocalPush.TYPE_NIGHT)
        assertEquals(1, notifications.size)
    }
}
