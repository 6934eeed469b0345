/*
 * Starts the app's foreground services once the user is logged in, checks whether a given service
 * is running, and posts a notification that opens the splash screen. startMainService reads a
 * login flag from default shared preferences and then tries MainService and BluetoothService
 * independently, so a failure in one does not stop the other. The Bluetooth start happens later,
 * inside a coroutine on the main dispatcher.
 */
package kr.fenlevel.helpme.service.utils

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.BluetoothService
import kr.fenlevel.helpme.service.MainService

class ServiceUtils {
    companion object {
        /**
         * Compares the fully qualified class name with each running service's component class
         * name; returns true at the first match and false when the list is empty or nothing
         * matches.
         */
        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // Integer.MAX_VALUE asks for as many entries as the system will report.
            val services = activityManager.getRunningServices(Integer.MAX_VALUE)
            for (service in services) {
                if (serviceClass.name == service.service.className) {
                    LogApp.d("ServiceList", service.service.className)
                    return true
                }
            }
            return false
        }

        fun startMainService(context: Context, isNotification: Boolean = true)
        {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            val isLogin = preferences?.getBoolean("user.isLogin", false)
            // A missing "user.isLogin" key reads as false, and the nullable result is compared
            // with true, so nothing starts unless the flag is stored as true.
            if (isLogin == true ) {
                // Each start has its own runCatching, so an exception thrown here is swallowed and
                // the Bluetooth attempt below still runs.
                runCatching {
                    if (MainService.hasRequiredPermission(context)) {
                            ContextCompat.startForegroundService(
                                context,
                                Intent(
                                    context,
                                    MainService::class.java
                                )
                            )
                    }
                }

                runCatching {
                    if (BluetoothService.hasRequiredPermission(context)) {
                        // The Bluetooth service is only started while a device is connected
                        CoroutineScope(Dispatchers.Main).launch {
                            // launch returns at once, so this check may run after startMainService
                            // has returned. The outer runCatching does not cover the coroutine
                            // body, which is why the start below is wrapped again.
                            if (BluetoothService.hasConnectedDevice(context)) {
                                runCatching {
                                    ContextCompat.startForegroundService(
                                        context,
                                        Intent(
                                            context,
                                            BluetoothService::class.java
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        fun showNotification(context : Context) {
            Log.e("BootUpReceiver", "showNotification !!!")
            val intent = Intent(context, SplashActivity::class.java)
            // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK makes the
            // splash screen start a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // With request code 0 and FLAG_UPDATE_CURRENT, repeat calls reuse and update one
            // PendingIntent; FLAG_IMMUTABLE is added from Android 12, where a mutability flag is
            // required.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE  else PendingIntent.FLAG_UPDATE_CURRENT)

            // On Android 8 and later, the notification appears only if a channel with this id
            // already exists.
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "channel.high")
                .setSmallIcon(R.drawable.ic_logo_mini)
                .setContentTitle("도와줘를 실행해주세요.")
                .setContentText("휴대폰이 재시작 되었습니다. 위치수집을 계속하려면 반드시 앱을 실행해 주세요.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setCategory(Notification.CATEGORY_NAVIGATION)
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Because the id is fixed, a later call replaces this notification instead of adding a
            // second one.
            notificationManager.notify(400_000, builder.build())
        }

    }

}
