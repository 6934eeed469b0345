/*
 * Builds and posts the app's status-bar notification on a single low-importance channel.
 * createTaskBarNotification ensures the channel first, then uses the supplied RemoteViews with the
 * decorated custom style, or a plain title and text when both views are null. Tapping opens
 * SplashActivity through a PendingIntent created once on first use. notify posts only when
 * POST_NOTIFICATIONS is granted on API 33 and later, and drops the notification silently
 * otherwise.
 */
package kr.fenlevel.helpme.core

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity

class NotificationManager(private val context: Context) {

    private val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    /**
     * Request code 1000 with FLAG_UPDATE_CURRENT reuses one PendingIntent; the clear-task and
     * new-task flags start the activity in a fresh task.
     */
    private val pendingIntent: PendingIntent by lazy {
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    fun createTaskBarNotification(view: RemoteViews?, bigView: RemoteViews?): Notification {
        createNotificationChannel()

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_logo_mini)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setWhen(System.currentTimeMillis())

        // The navigation category is applied only on P and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setCategory(NotificationCompat.CATEGORY_NAVIGATION)
        }

        if (view != null) builder.setCustomContentView(view)
        if (bigView != null) builder.setCustomBigContentView(bigView)

        // Without any custom view, the notification would have no content, so a fixed title, text
        // and accent color are set.
        if (view == null && bigView == null) {
            // 혹시나 view가 null 일 때를 대비해 타이틀과 텍스트값 지정
            builder.setSmallIcon(R.drawable.ic_logo_mini)
                .setColor(ContextCompat.getColor(context, R.color.defaultAppColor))
                .setContentTitle("도와줘")
                .setContentText("소중한 자녀의 안전을 위해 항상 실행중입니다.")
        } else {
            // Wraps the custom views in the standard system header and frame.
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }

        return builder.build()
    }

    /**
     * An app cannot raise the importance of an existing channel, so any channel with this id whose
     * importance is not LOW is deleted and recreated at LOW; an existing LOW channel is left
     * untouched, so user changes to it survive.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = manager.getNotificationChannel(CHANNEL_ID)
            if (notificationChannel != null) {
                if (notificationChannel.importance == NotificationManagerCompat.IMPORTANCE_LOW) {
                    return
                } else {
                    try {
                        manager.deleteNotificationChannel(CHANNEL_ID)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Silent and unobtrusive: no vibration, badge, lights or sound, but shown in full on
            // the lock screen.
            val mNotificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManagerCompat.IMPORTANCE_LOW)

            mNotificationChannel.enableVibration(false)
            mNotificationChannel.setShowBadge(false)
            mNotificationChannel.enableLights(false)
            mNotificationChannel.setSound(null, null)
            mNotificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            manager.createNotificationChannel(mNotificationChannel)
        }
    }

    /**
     * The lint check is suppressed because the permission is checked in the API 33+ branch, and
     * earlier versions need no runtime grant.
     */
    @SuppressLint("MissingPermission")
    fun notify(id: Int, notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                manager.notify(id, notification) // 33이상 권한요청 필요
            }
        } else {
            manager.notify(id, notification)
        }
    }

    companion object {
        private const val CHANNEL_ID = "channel.service"
        private const val CHANNEL_NAME = "백그라운드"
    }
}
