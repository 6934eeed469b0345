/*
 * Builds and keeps one ongoing, low-importance notification that puts a given Service into the
 * foreground, and lets callers refresh or cancel it afterwards. create() must run first: it
 * fetches the NotificationManager, makes sure the channel exists with low importance, builds the
 * notification through a stored NotificationCompat.Builder and calls startForeground. Later calls
 * reuse that shared state: showNotification re-posts the stored notification, while updateMessage,
 * update and cancel act on the same notification ID only once isInit has been set.
 */
package kr.fenlevel.helpme.service.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.libs.LogApp

/**
 * A null service is allowed: every startForeground call uses a safe call, so the notification and
 * channel are still prepared but no service is promoted.
 */
class Notifications(
    private val context: Context,
    private var service: Service?,
    private var channelId: String,
    private var channelName: String,
    private var notificationId: Int,
    private var title: String,
    private var message: String,
    private var view: RemoteViews? = null
) {
    /**
     * Guards updateMessage, update and cancel so that they quietly do nothing when called before
     * create().
     */
    private var isInit = false
    /**
     * These lateinit fields are assigned only in create(), so calling builder() or
     * showNotification before create() throws UninitializedPropertyAccessException.
     */
    private lateinit var manager: NotificationManager
    private lateinit var notification: Notification
    private lateinit var builder: NotificationCompat.Builder

    /**
     * 알림 채널과 알림을 만들고 서비스를 포그라운드로 시작한다.
     *
     * @param listener 생성이 끝난 뒤 호출되는 콜백
     */
    fun create(listener: (() -> Unit)? = null) {
        manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Must come after the manager is assigned, because createChannel reads and writes channels
        // through it.
        createChannel(context)

        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // From Android 12 (S) a PendingIntent must declare its mutability, hence FLAG_MUTABLE
        // there. FLAG_UPDATE_CURRENT makes a later call with the same request code 1000 and an
        // equal intent replace the extras of the existing PendingIntent rather than make a new
        // one.
        val pending = PendingIntent.getActivity(
            context,
            1000,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        builder = NotificationCompat.Builder(context, channelId)
            .setContentIntent(pending)
            .setSmallIcon(R.drawable.ic_logo_mini)
            .setOngoing(true)
            .setWhen(System.currentTimeMillis())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            builder.setCategory(NotificationCompat.CATEGORY_NAVIGATION)

        // With a custom view, API 24+ wraps it in the system decoration. The remaining path sets a
        // fixed title, text and color instead of the passed title and message.
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                builder.setCustomContentView(view)
                notification = builder.build()
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                notification = builder.build()
                notification.contentView = view
            } else {
                builder.setSmallIcon(R.drawable.ic_logo_mini)
                builder.setColor(ContextCompat.getColor(context, R.color.defaultAppColor))
                builder.setContentTitle("도와줘")
                builder.setContentText("소중한 자녀의 안전을 위해 항상 실행중입니다.")
                notification = builder.build()
            }
        } else {
            // Without a view, BigTextStyle lets a long message expand past the single line that
            // setContentText shows.
            builder.setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
            notification = builder.build()
        }
        // Ensures the ongoing bit is set on the built notification whichever branch above produced
        // it.
        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        // Set before startForeground, so updateMessage and update still work even if promoting the
        // service throws below.
        isInit = true
        try {
            // The three-argument startForeground with a type mask exists from API 29 (Q). From R
            // the mask also includes camera and microphone, so on R+ the service is promoted with
            // all three types at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    service?.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)

                } else {
                    service?.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                }
            } else {
                service?.startForeground(notificationId, notification)
            }
        } catch (e: Exception) {
            // A failed startForeground is only printed, and the listener below is still invoked,
            // so callers cannot tell success from failure.
            e.printStackTrace()
        }

        listener?.invoke()

    }

    //알림이 허용되어 있고 같은 ID의 알림이 표시 중이 아니면 포그라운드 알림을 다시 띄운다.
    fun showNotification(channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The parameter channelId is checked here, but the notification re-posted below is the
            // one built in create() for the constructor's channel.
            val notificationChannel = manager.getNotificationChannel(channelId)
            // Any one of these ends the call: for example, if the user set the channel to "none"
            // (IMPORTANCE_NONE), or the same ID is already showing, nothing is re-posted.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled() ||
                notificationChannel == null ||
                notificationChannel.importance == NotificationManager.IMPORTANCE_NONE || hasActiveNotification(
                    notificationId
                )
            ) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        service?.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)

                    } catch (e: Exception) {
                        LogApp.d("Notification", e.message.toString())
                    }
                } else {
                    try {
                        service?.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                    } catch (e: Exception) {
                        LogApp.d("Notification", e.message.toString())
                    }

                }
            } else {
                try {
                    service?.startForeground(notificationId, notification)
                } catch (e: Exception) {
                    LogApp.d("Notification", e.message.toString())
                }
            }
        } else {
            //26 미만에서는 채널이 없으므로 앱 알림 허용 여부만 확인한다.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled() || hasActiveNotification(
                    notificationId
                )
            ) {
                return
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        service?.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                    } else {
                        service?.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                    }
                } else {
                    service?.startForeground(notificationId, notification)
                }
            }
        }

    }

    /**
     * 같은 ID의 알림이 현재 표시 중인지 확인한다.
     */
    private fun hasActiveNotification(notificationId: Int): Boolean {
        try {
            // Scans the notifications this app currently shows. Any exception is printed and the
            // ID is treated as not showing.
            val notifications = manager.activeNotifications
            for (notification in notifications) {
                if (notification.id == notificationId) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //중요도가 낮음(LOW)인 알림 채널을 준비한다.
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 등록된 채널인지 확인한다.
            val notificationChannel = manager.getNotificationChannel(channelId)
            if (notificationChannel != null) { // 이미 등록된 채널
                // An app cannot raise or lower the importance of an existing channel, so a channel
                // with another importance is deleted and recreated below.
                if (notificationChannel.importance == NotificationManager.IMPORTANCE_LOW) {
                    return
                } else {
                    try {
                        manager.deleteNotificationChannel(channelId)
                    } catch (e: Exception) {
                        LogApp.d("StartupReceiver", e.message.toString())
                        e.printStackTrace()
                    }
                }
            }

            // 채널이 없거나 중요도가 달라 삭제했다면 새로 생성한다.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            // Turns off vibration, badge, lights and sound so the permanent notification stays
            // silent, and shows it in full on the lock screen.
            channel.enableVibration(false)
            channel.setShowBadge(false)
            channel.enableLights(false)
            channel.setSound(null, null)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Exposes the shared builder. Changes made through it appear only after update() or
     * updateMessage() re-notifies.
     */
    fun builder(): NotificationCompat.Builder {
        return builder
    }

    /**
     * Notifying with the same ID replaces the shown notification in place. A null message clears
     * the content text.
     */
    fun updateMessage(message: String?) {
        if (isInit) {
            builder.setContentText(message)
            manager.notify(notificationId, builder.build())
        }
    }

    fun update() {
        if (isInit) {
            manager.notify(notificationId, builder.build())
        }
    }

    /**
     * Removes the notification by its ID.
     */
    fun cancel() {
        if (isInit) {
            manager.cancel(notificationId)
        }
    }

}
