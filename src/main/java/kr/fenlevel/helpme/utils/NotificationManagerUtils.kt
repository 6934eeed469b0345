package kr.fenlevel.helpme.utils

import android.app.NotificationManager
import android.content.Context

class NotificationManagerUtils {
    companion object {
        /**
         * Notification policy (Do Not Disturb) access, which VolumeService needs to change the
         * stream volume.
         */
        fun hasPermission(context: Context): Boolean {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager.isNotificationPolicyAccessGranted
        }
    }
}
