/*
 * Schedules exact wake-up alarms that send a broadcast to a given component class, and can cancel
 * or look up those alarms. Each alarm is identified by the pair of class and request code:
 * createPendingIntent builds the broadcast PendingIntent for it, and createNoPendingIntent looks
 * up an existing one without creating it. Every scheduling call first cancels any alarm for the
 * same pair, then schedules only if checkPermission passes. On Android 12 and later, a missing
 * exact-alarm grant instead posts a notification that opens the system settings screen.
 */
package kr.fenlevel.helpme.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.libs.LogApp

class AlarmUtils {
    companion object {
        private const val TAG = "AlarmUtils"

        /**
         * Below Android 12 exact alarms need no user grant, so this reports true there without
         * asking the AlarmManager.
         */
        fun hasPermission(context : Context) : Boolean{
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmManager.canScheduleExactAlarms()
            } else {
                true
            }
            return alarmPermission
        }
        /**
         * Returns true when exact alarms may be scheduled. Otherwise it posts the request
         * notification as a side effect and returns false, so every blocked scheduling call posts
         * it again.
         */
        fun checkPermission(context : Context) : Boolean{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Tapping the notification opens the exact-alarm settings page for this package
                // only; FLAG_IMMUTABLE satisfies the Android 12 rule that every PendingIntent
                // declares its mutability.
                val pendingIntent = PendingIntent.getActivity(context.applicationContext, 0, Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                if (!hasPermission(context)) {
                    // Ask the user to allow exact alarms so location can be collected in the background
                    val text = "백그라운드에서 위치를 수집할 수 있도록 알람 권한을 허용해 주세요."
                    NotificationUtils(context).createBaseNotification(13, "_PERMISSION", 0, "HIGH", pendingIntent, null, NotificationData("", "", "알람 설정", text, null),true, null)
                    return false
                }
            }
            return true
        }
        /**
         * time is a delay in milliseconds, as the log divides it by 1000 to print seconds. The
         * returned PendingIntent is handed back even when no alarm was set.
         */
        fun addAlarm(context : Context, cls: Class<*>, time: Int, requestCode: Int = 0) : PendingIntent{
            val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val pendingIntent = createPendingIntent(context, cls, requestCode)
            // Cancelling first makes a repeated call replace the earlier alarm instead of adding a
            // second one. This also holds when permission is then denied, which leaves no alarm at
            // all.
            alarmManager.cancel(pendingIntent)


            if (checkPermission(context)) {
                // Elapsed realtime counts from boot, including sleep, so wall-clock or time-zone
                // changes do not move this alarm.
                val release = SystemClock.elapsedRealtime() + time
                LogApp.d(TAG, "${time / 1000f}초후 알람")
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, release, pendingIntent)
            }
            return pendingIntent
        }
        /**
         * Fires at local midnight, day days from today: day = 1 gives the next midnight. With day
         * = 0 the target is today's 00:00, which has already passed, so the alarm goes off at
         * once.
         */
        fun addAlarmDay(context: Context, cls: Class<*>, day: Int, requestCode: Int = 0) : PendingIntent{
            val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val pendingIntent = createPendingIntent(context, cls, requestCode)
            alarmManager.cancel(pendingIntent)


            if (checkPermission(context)) {
                val calendar: Calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                // Zeroing every field below the date before adding days makes the target an exact
                // local midnight.
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.add(Calendar.DATE, day)
                LogApp.d(TAG, calendar.time.toString())

                val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA)
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)

            }
            return pendingIntent
        }

        /**
         * Fires at hour:00:00.000 local time, day days ahead: day = 1 and hour = 9 gives tomorrow
         * at 09:00. With day = 0 and an hour already past, the time is in the past and the alarm
         * fires immediately.
         */
        fun addAlarmDayHour(context: Context, cls: Class<*>, day: Int, hour: Int, requestCode: Int = 0) : PendingIntent{
            val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val pendingIntent = createPendingIntent(context, cls, requestCode)
            alarmManager.cancel(pendingIntent)


            if (checkPermission(context)) {
                val calendar: Calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.add(Calendar.DATE, day)
                LogApp.d(TAG, calendar.time.toString())

                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)

            }
            return pendingIntent
        }

        /**
         * Does nothing when checkPermission fails, so on Android 12+ without the grant the alarm
         * stays in place and a notification is posted.
         */
        fun stopAlarm(context: Context, cls: Class<*>, requestCode: Int = 0) {
            if (checkPermission(context)) {
                val pendingIntent = createNoPendingIntent(context.applicationContext, cls, requestCode)

                LogApp.d(TAG, "stopAlarm : ${cls.simpleName} ($requestCode)")
                val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                pendingIntent?.let { alarmManager.cancel(it) }
                // Cancelling the PendingIntent itself, and not only the alarm, removes the record
                // that hasAlarm looks for.
                pendingIntent?.cancel()
            }
        }
        /**
         * Checks only whether the matching PendingIntent record exists, not whether AlarmManager
         * still has it queued.
         */
        fun hasAlarm(context: Context, cls: Class<*>, requestCode: Int = 0) : Boolean{
            val pendingIntent = createNoPendingIntent(context.applicationContext, cls, requestCode)
            return pendingIntent!=null
        }

        private fun createPendingIntent(context: Context, cls: Class<*>, requestCode: Int = 0) : PendingIntent {
            val intent = Intent(context, cls)

            return createPendingIntent(context.applicationContext, intent, requestCode)
        }
        /**
         * The action is overwritten on the caller's Intent. FLAG_UPDATE_CURRENT keeps one
         * PendingIntent per class, action and request code and swaps in the new extras.
         */
        fun createPendingIntent(context: Context, intent : Intent, requestCode: Int = 0) : PendingIntent {
            // Using the request code as the action also makes intents with different codes unequal
            // under Intent matching.
            intent.action = "$requestCode"
            return PendingIntent.getBroadcast(
                context.applicationContext, requestCode, intent,
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        // Returns null when no matching broadcast is registered
        private fun createNoPendingIntent(context: Context, cls: Class<*>, requestCode: Int = 0) : PendingIntent? {
            // The match needs the same class, action string and request code that
            // createPendingIntent used.
            var intent = Intent(context.applicationContext, cls)
            intent.action = "$requestCode"
            return PendingIntent.getBroadcast(
                context.applicationContext, requestCode, intent,
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_NO_CREATE)
            )
        }
    }
}
