/*
 * Puts the app's help-request state on the home screen: it registers a low-importance notification
 * channel, posts a count notification plus a badge-count broadcast, and pins a launcher shortcut
 * to a given activity class. create stores the shortcut id, then takes the pinned-shortcut request
 * on API 26 and up or the legacy install broadcast below it. updateHelpMeBadge posts to the
 * channel id registered by createNotificationChannelHelpMe, so that channel should exist first on
 * API 26 and up.
 */
package kr.fenlevel.helpme.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.libs.LogApp

class ShortcutUtils(c: Context) {
    private var context: Context?
    private var shortcutId: String? = null

    /**
     * Below API 26 channels do not exist, so it returns early; a repeat call with the same id adds
     * no second channel.
     */
    fun createNotificationChannelHelpMe() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return

        val manager = this.context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "channel.kr.fenlevel.helpme"
        val channelName = "구조요청"
        val channelDescription = "구조요청"
        val notificationImportance = NotificationManager.IMPORTANCE_LOW // 진동(vibration) 없음

        val notificationChannel = NotificationChannel(channelId, channelName, notificationImportance).apply{
            description = channelDescription
            setShowBadge(true)
        }

        manager.createNotificationChannel(notificationChannel)
    }
    /**
     * On API 26 and up posts the count as a notification, whose fixed id 100 replaces the previous
     * one; on every version it also sends the badge-count broadcast. For example 3 gives
     * badge_count 3.
     */
    fun updateHelpMeBadge(messageCount: Int) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channelId = "channel.kr.fenlevel.helpme"
            val channelName = "구조요청"

            val notificationBuilder = Notification.Builder(context, channelId).apply {
                setContentTitle(channelName)
                setContentText("${messageCount}명의 구조요청이 있습니다.")
                setSmallIcon(R.mipmap.ic_launcher)
                setBadgeIconType(Notification.BADGE_ICON_SMALL)
            }

            manager.notify(100, notificationBuilder.build())
        }

        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", messageCount)
        intent.putExtra("badge_count_package_name", context?.packageName)
        intent.putExtra("badge_count_class_name", "SplashActivity")
        context?.sendBroadcast(intent)

    }
    /**
     * No callback is passed to requestPinShortcut, so whether the launcher or user accepts the pin
     * is not observed.
     */
    private fun postApi26CreateShortcut(scClass: Class<*>) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return

        var shortcutManager: ShortcutManager? = context?.getSystemService(ShortcutManager::class.java)
        if(shortcutManager?.isRequestPinShortcutSupported ?: false) {
            var pinExists = false
            // A pinned shortcut with the same id means an earlier request succeeded, so no second
            // prompt is shown.
            shortcutManager?.pinnedShortcuts?.let{
                for(i in 0 until it.size) {
                    if(it[i].id == shortcutId) {
                        pinExists = true
                        break
                    }
                }
            }
            if(pinExists) {
                LogApp.d(TAG, "Shortcut $shortcutId already exists.")
                return
            }

            val intent = Intent(context, scClass)
            intent.action = Intent.ACTION_CREATE_SHORTCUT
            val shortcut = ShortcutInfo.Builder(context, shortcutId)
                .setShortLabel(context?.getString(R.string.app_name) ?: "")
                .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build()
            shortcutManager?.requestPinShortcut(shortcut, null)
        }

    }
    /** preApi26CreateShortcut method
     * 구버전용 바로가기 생성 하는 메소드
     */
    fun preApi26CreateShortcut(scClass: Class<*>, isSendBroadcast: Boolean = true): Intent {
        // SINGLE_TOP with CLEAR_TOP reuses a running scClass instance and drops activities above
        // it instead of stacking a new one.
        val broadcastIntent = Intent(context, scClass)
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val intent = Intent()
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, broadcastIntent)
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context?.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher))
        intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
        intent.putExtra("duplicate", false)
        // With isSendBroadcast false the caller gets the ready intent back to deliver itself.
        if(isSendBroadcast)
            context?.sendBroadcast(intent)
        LogApp.d(TAG, "Created pre-api26 shortcut")

        return intent
    }


    private fun createShortcut(scClass: Class<*>) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            postApi26CreateShortcut(scClass)
        } else {
            preApi26CreateShortcut(scClass)
        }
    }

    /**
     * The id must be stored first, since createShortcut reads it for the duplicate check and the
     * ShortcutInfo.
     */
    fun create(scClass: Class<*>, scid: String) {
        this.shortcutId = scid
        createShortcut(scClass)
    }
    init {
        this.context = c
    }
    companion object {
        private const val TAG = "Shortcut"
    }

}
