/*
 * Checks daily for a newer app release. Each broadcast logs to LogDb, starts an asynchronous
 * Firebase Remote Config fetch, and reschedules this receiver through AlarmUtils.addAlarmDayHour
 * with arguments 1 and 9. Because the fetch completes later, the reschedule always happens before
 * the version comparison. When the fetched app_version_code exceeds 1023, showNotification posts a
 * notification that opens SplashActivity.
 */
package kr.fenlevel.helpme.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.LogDb
import kr.fenlevel.helpme.utils.AlarmUtils

class RepeatAppUpdateReceiver : BroadcastReceiver(){

    private val TAG = "RepeatAppUpdateReceiver"

    /**
     * Passed as the last argument to AlarmUtils, and the failure log message quotes it.
     */
    private var ALARM_REPEAT_APP_UPDATE = 400

    override fun onReceive(context: Context, intent: Intent) {

        LogDb.add(context, "RepeatAppUpdateReceiver", "checkFirebaseAppUpdate")

        //latestVersionCode check
        checkFirebaseAppUpdate(context)

        // A scheduling failure is logged to LogDb, and the update check already started still
        // runs.
        try {
            AlarmUtils.addAlarmDayHour(context, RepeatAppUpdateReceiver::class.java, 1, 9, ALARM_REPEAT_APP_UPDATE)
        } catch (ex: Exception) {
            ex.printStackTrace()
            LogDb.add(context, "RepeatAppUpdateReceiver", "RepeatAppUpdateReceiver(400) 작업예약 실패!")
        }
    }

    private fun checkFirebaseAppUpdate(context: Context){
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // No options are set, so every Remote Config setting stays at its default.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // If the key is absent from the fetched config, getLong returns the value from this XML
        // resource.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default)

        // 1023: version code of this build
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // A failed fetch is ignored silently, so no notification is posted.
            if (it.isSuccessful){
                val appVersionCode = firebaseRemoteConfig.getLong("app_version_code")
                LogApp.d("RepeatLocationReceiver", "appVersionCode : $appVersionCode == VERSION_CODE : 1023")
                // Strictly greater: 1024 notifies, while 1023 or lower does nothing.
                if (appVersionCode > 1023L) {
                    showNotification(context)
                }
            }
        }
    }
    private fun showNotification(context: Context) {
        val resultIntent: Intent?
        val resultPendingIntent: PendingIntent?

        resultIntent = Intent(context, SplashActivity::class.java)
        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
        // combined with it clears the existing task so SplashActivity starts fresh.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Android 12 (S) and later require an explicit mutability flag on PendingIntents.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        resultPendingIntent = PendingIntent.getActivity(
            context,
            0,
            resultIntent,
            flags
        )

        // On Android 8.0 and later, the notification only appears if a channel with this id has
        // already been created.
        val channelId = "channel.high"

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_logo_mini)
            .setContentTitle("도와줘 업데이트 알림")

            .setContentText("도와줘 최신 업데이트가 출시되었습니다. 앱을 실행하여 업데이트를 진행해 주세요.")
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)
            // This is a separate statement after the builder chain, so the category is set only on
            // API 28 and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A fixed id means a later update notice replaces the earlier one instead of stacking.
        val noticeId = 900000
        notificationManager.notify(noticeId, notificationBuilder.build())
    }
}
