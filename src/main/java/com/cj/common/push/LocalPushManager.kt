package com.cj.common.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.cj.App
import com.cj.R
import com.cj.business.me.ImageCache
import com.cj.business.splash.SplashActivity
import com.cj.common.AppSetting
import com.cj.common.Constant
import java.util.Calendar

object LocalPushManager {

    @SuppressLint("WrongConstant")
    private fun createNotificationChannel(context: Context) {
        // Failures here are swallowed, so a notification is still attempted afterwards.
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // The channel id is the package name and must match the channel id passed to the
                // builder below.
                val channel = NotificationChannel(context.packageName, context.packageName, importance)
                channel.description = context.packageName
                val notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notificationManager!!.createNotificationChannel(channel)
            }
        }
    }


    private fun doSendNotificationForNormal(context: Context, title: String, content: String, type: Int) {
        val intent = Intent(context, SplashActivity::class.java)
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        intent.putExtra(LocalPush.KEY_TYPE, type)
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent. The latest type extra therefore replaces the earlier one for taps on
            // older notifications.
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        else
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        createNotificationChannel(context)
        val builder = NotificationCompat.Builder(context, context.packageName)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(Color.parseColor("#7853E6"))
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setAutoCancel(true)

        // Add as notification
        val notificationManager = NotificationManagerCompat.from(context)
        // Without the notification permission the method returns silently, and nothing is queued
        // for later.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) return
        // The type is the notification id, so a new push of the same type replaces the one still
        // shown.
        notificationManager.notify(type, builder.build())
    }

    /**
     * Set a repeating local notification, report the notification type when the user touches the notification.
     * Supports multiple notifications, just change type
     * @param time The time that the local notification will be reported
     * @param type report notification type, integer, must
     * @param isRepeat Whether to repeat the local notification that has been set. If true, it will be generated every 24 hours
     */
    private fun scheduleAlarm(context: Context, time: Long, type: Int, isRepeat: Boolean = true) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, LocalPushNotificationReceiver::class.java)
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        intent.putExtra(LocalPush.KEY_TYPE, type)

        // The request code is the type, so each type keeps its own alarm. Scheduling the same type
        // again replaces the previous alarm rather than adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            type,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        try {
            if (isRepeat) {
                // The interval is ONE_DAY, 86,400,000 ms. If time is already past,
                // the first alarm fires immediately and then every 24 h.
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    time,
                    Constant.ONE_DAY,
                    pendingIntent
                )
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Set up and repeat local push
     * @param context Context
     */
    fun scheduleLocalPush(context: Context) {

        // The calendar starts at the current moment, so each trigger below falls on today in the
        // device time zone.
        val calendar = Calendar.getInstance()

        //Send a morning notification every day at 10 a.m.
        calendar[Calendar.HOUR_OF_DAY] = 10
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        scheduleAlarm(context, calendar.timeInMillis, LocalPush.TYPE_MORNING)

        //Every day at 12 noon, send the "unfinished" notification if there is unfinished content
        calendar[Calendar.HOUR_OF_DAY] = 12
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        scheduleAlarm(context, calendar.timeInMillis, LocalPush.TYPE_UN_FINISH)

        //Every day at 19:00, send the night notification
        calendar[Calendar.HOUR_OF_DAY] = 19
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        scheduleAlarm(context, calendar.timeInMillis, LocalPush.TYPE_NIGHT)

    }


    /**
     * Try to send a local notification
     * @param context Context
     * @param intent intent
     */
    fun trySendNotify(context: Context, intent: Intent) {

        // An activity is in the foreground
        if (App.getActivityCount() > 0) return

        val setting = AppSetting

        // If the current timestamp is the same day as the App last startup timestamp, no notification will be sent
        if (DateUtils.isToday(setting.getLastOpenTime())) return

        // A missing extra gives -1, which matches no branch, so nothing is sent.
        val type = intent.getIntExtra(LocalPush.KEY_TYPE, -1)
        when (type) {
            LocalPush.TYPE_MORNING, LocalPush.TYPE_NIGHT -> {
                //If today's morning and night pushes have been sent, no more pushes
                if (DateUtils.isToday(setting.getLastDayNightPushTime())) return

                // Morning and night share one daily record. At most one of the two is sent per
                // day, and whichever alarm fires first wins.
                setting.recordLastDayNightPushTime()

                // type is already one of these two values here, so this equals LocalPush(type).
                val localPush = LocalPush(if (type == LocalPush.TYPE_MORNING) LocalPush.TYPE_MORNING else LocalPush.TYPE_NIGHT)
                doSendNotificationForNormal(context, localPush.title, localPush.content, type)
            }
            LocalPush.TYPE_UN_FINISH -> {
                // Loading is asynchronous and the notification is posted from the callback.
                // Nothing is sent on load failure or when no unfinished image exists.
                ImageCache.loadImages(object : ImageCache.ImageLoadCallback {
                    override fun onLoadComplete(isSuccess: Boolean) {
                        if (isSuccess) {
                            if (ImageCache.getUnfinishedImages().size > 0) {
                                val localPush = LocalPush(LocalPush.TYPE_UN_FINISH)
                                doSendNotificationForNormal(context, localPush.title, localPush.content, type)
                            }
                        }
                    }
                }, false)
            }
        }
    }
}
