/*
 * Foreground service that shows an ongoing location-typed notification, driven by a "command"
 * extra. "start" posts a notification built by NotificationUtils, using the "text" extra when
 * present. "stop", any other command or a missing intent removes the notification and stops the
 * service.
 */
package kr.fenlevel.helpme.service

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import kr.fenlevel.helpme.utils.NotificationUtils

class LocationNotificationService : Service() {
    /**
     * startForeground always reuses this id, so a repeated "start" replaces the notification
     * rather than adding a second one.
     */
    private var notifyId: Int = 1001

    override fun onCreate() = super.onCreate()
    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val command = intent?.getStringExtra("command")
        if (command == "start") {
            val text = intent.getStringExtra("text") ?: "위치를 업데이트중"
            val notification =
                NotificationUtils.generateNotification(
                    this,
                    "channel.service",
                    text,
                    null,
                    true,
                    true
                )
            // If startForeground throws, the error is printed and the service stops itself
            // rather than running without a foreground notification.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The three-argument form that declares the location service type exists only
                    // from Android 10 (Q).
                    startForeground(notifyId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                } else {
                    startForeground(notifyId, notification)
                }
            }catch (e:Exception){
                e.printStackTrace()
                stopSelf()
            }
        } else if (command == "stop") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                stopForeground(true)
            }
            stopSelf()
        } else {
            // A sticky restart delivers a null intent, so command is null and lands here, stopping
            // the service again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                stopForeground(true)
            }
            stopSelf()
        }
        return START_STICKY
    }
}
