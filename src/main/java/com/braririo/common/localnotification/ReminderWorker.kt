package com.braririo.common.localnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.braririo.MyApplication
import com.renlatia.R
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Posts the daily reminder notification. A tap on it opens the app from its launcher.
 */
class ReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.misc_reminder_channel),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.misc_reminder_title))
            .setContentText(context.getString(R.string.misc_reminder_text))
            .setAutoCancel(true)
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        manager.notify(NOTIFICATION_ID, builder.build())
        return Result.success()
    }

    companion object {
        private const val CHANNEL_ID = "daily_reminder"
        private const val WORK_NAME = "daily_reminder"
        private const val NOTIFICATION_ID = 1001
        /**
         * The hour of the day (24h clock) at which the reminder is shown.
         */
        private const val REMINDER_HOUR = 19

        /**
         * Schedules the reminder once a day at REMINDER_HOUR. Calling it again (every start of the
         * splash) keeps the schedule already queued.
         */
        fun runAt() {
            val context = MyApplication.instance()
            val now = Calendar.getInstance()
            val next = Calendar.getInstance()
            next.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR)
            next.set(Calendar.MINUTE, 0)
            next.set(Calendar.SECOND, 0)
            next.set(Calendar.MILLISECOND, 0)
            if (!next.after(now)) next.add(Calendar.DAY_OF_MONTH, 1)

            val request = PeriodicWorkRequest.Builder(ReminderWorker::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(next.timeInMillis - now.timeInMillis, TimeUnit.MILLISECONDS)
                .build()
            workManager(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        /**
         * WorkManager starts itself from its content provider when the manifest registers it;
         * without that it is started here with the default configuration.
         */
        private fun workManager(context: Context): WorkManager {
            return try {
                WorkManager.getInstance(context)
            } catch (e: IllegalStateException) {
                WorkManager.initialize(context, Configuration.Builder().build())
                WorkManager.getInstance(context)
            }
        }
    }
}
