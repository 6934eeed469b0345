/*
 * Builds, updates and posts Android status-bar notifications for chat messages, rescue calls and
 * general alerts. Constructing a NotificationUtils registers the app's notification channels on
 * API 26 and later; the builders then look those channels up by an importance string. The
 * createBaseNotification path first checks the active notifications for the id. A missing one is
 * built fresh through addNotification and bilderNotification, and an active one is recovered into
 * a platform builder and reposted. Chat notifications keep a MessagingStyle across updates by
 * extracting it from the posted notification and can carry an inline reply action. Companion
 * helpers post simple notifications without an instance.
 */
package kr.fenlevel.helpme.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.service.notification.StatusBarNotification
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import java.util.Date

import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api._model.SimpleUserData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.receiver.NotificationReceiver

class NotificationUtils(val context: Context) {
    /**
     * Default shared preferences of the application context; createMessageStyle writes the per-key
     * message user map here.
     */
    var prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    var notificationManager: NotificationManager? = null

    /**
     * All four channel fields stay null below API 26, and addNotification treats a null channel as
     * "no builder", so the matching importance type then posts nothing.
     */
    var lowChannel: NotificationChannel? = null
    var defaultChannel: NotificationChannel? = null
    var highChannel: NotificationChannel? = null
    var callChannel: NotificationChannel? = null

    /**
     * Channel creation happens once per instance. Calling createNotificationChannel again with an
     * existing id does not change its importance, sound or vibration, so edits to these settings
     * only reach channels the device has not created yet.
     */
    init {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.let {
                // Minimum-importance channel with badge, vibration, lights and sound all turned
                // off, selected by importance type "LOW".
                lowChannel = NotificationChannel("channel.low", "낮은알림", NotificationManager.IMPORTANCE_MIN)
                lowChannel?.setShowBadge(false)
                lowChannel?.enableVibration(false)
                lowChannel?.enableLights(false)
                lowChannel?.setSound(null, null)
                lowChannel?.let { ch ->
                    it.createNotificationChannel(ch)
                }

                // Default-importance channel used for importance type "DEFAULT"; it keeps the
                // channel's default sound.
                defaultChannel = NotificationChannel("channel.default", "기본알림", NotificationManager.IMPORTANCE_DEFAULT)
                defaultChannel?.enableVibration(true)
                defaultChannel?.setShowBadge(true)
                defaultChannel?.enableLights(true)
                defaultChannel?.let { ch ->
                    it.createNotificationChannel(ch)
                }

                // High-importance channel shared by "HIGH" and "FULLSCREEN", shown in full on the
                // lock screen.
                highChannel = NotificationChannel("channel.high", "중요알림", NotificationManager.IMPORTANCE_HIGH)
                highChannel?.enableVibration(true)
                highChannel?.setShowBadge(true)
                highChannel?.enableLights(true)
                highChannel?.lightColor = Color.parseColor("#e8334a")
                highChannel?.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                highChannel?.let { ch ->
                    it.createNotificationChannel(ch)
                }

                // Any channel with id "channel.call" is removed before the ringer channel is
                // created; an exception here is printed and creation continues.
                try {
                    it.deleteNotificationChannel("channel.call")
                }catch (e: Exception){
                    e.printStackTrace()
                }

                // Ringer channel for "FULLSCREEN_CALL": high importance and no sound, so only
                // vibration and lights alert the user.
                callChannel = NotificationChannel("channel.ringer", "구조전화", NotificationManager.IMPORTANCE_HIGH)
                callChannel?.enableVibration(true)
                // Platform pattern semantics: wait 0 ms, vibrate 3000 ms, pause 2000 ms, vibrate
                // 3000 ms, pause 2000 ms.
                callChannel?.vibrationPattern = longArrayOf(0, 3000, 2000, 3000, 2000)
                callChannel?.setShowBadge(false)
                callChannel?.enableLights(true)
                callChannel?.setSound(null, null)
                callChannel?.lightColor = Color.parseColor("#e8334a")
                callChannel?.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                callChannel?.let { ch ->
                    it.createNotificationChannel(ch)
                }
            }
        }
    }

    fun notify(notificationId: Int, notification: Notification)
    {
        notificationManager?.notify(notificationId, notification)
    }

    fun cancel(notificationId: Int)
    {
        notificationManager?.cancel(notificationId)
    }

    /**
     * Short form used for group summaries: no content or delete intent, no style or custom views,
     * and isGroupSummary fixed to true.
     */
    fun createBaseNotification(notificationId: Int, groupName: String, color: Int, importantType: String, notificationData: NotificationData): Notification?
    {
        return createBaseNotification(
            notificationId, groupName, color, importantType, null,
            null, notificationData, true, null, null, null
        )
    }

    /**
     * Returns the posted Notification, or null when nothing could be posted. The repost path below
     * applies only new text, custom views and flags. Intents, group, style and channel choice
     * remain as they were in the notification being replaced.
     */
    fun createBaseNotification(
        notificationId: Int,
        groupName: String,
        color: Int,
        importantType: String,
        pendingIntent: PendingIntent?,
        pendingDeleteIntent: PendingIntent?,
        notificationData: NotificationData,
        isGroupSummary: Boolean,
        messsagingStyle: NotificationCompat.MessagingStyle? = null,
        view: RemoteViews? = null,
        view2: RemoteViews? = null,
        isRepeat: Boolean? = false,
        isNoClear: Boolean? = false
    ): Notification?
    {
        // The lookup is by id only, so any active notification with this id counts as "already
        // shown", whatever its group or channel.
        val notification = findActiveNotification(context, notificationId)

        if (notification == null) {
            return createNewNotification(notificationId, groupName, color, importantType, pendingIntent, pendingDeleteIntent, notificationData, isGroupSummary, messsagingStyle, view, view2, isRepeat, isNoClear)
        }

        // Recovering a builder needs API 24. Below that the result is null, and this method
        // returns null without posting anything.
        val builder: Notification.Builder? = getNotificationBuilder(context, notification)

        return if (builder != null) {
            // The reposted notification replaces the old one in place under the same id.
            val restoreNotification = recoveredBilderNotification(builder, notificationData, color, view, view2, isRepeat, isNoClear)
            notificationManager?.notify(notificationId, restoreNotification)
            restoreNotification
        } else  null
    }

    /**
     * Posts only when a builder was produced. An unknown importanceType or a missing channel gives
     * a null builder, so nothing is shown and the result is null.
     */
    fun createNewNotification(
        notificationId: Int,
        groupName: String,
        color: Int,
        importantType: String,
        pendingIntent: PendingIntent?,
        pendingDeleteIntent: PendingIntent?,
        notificationData: NotificationData,
        isGroupSummary: Boolean,
        messsagingStyle: NotificationCompat.MessagingStyle? = null,
        view: RemoteViews? = null,
        view2: RemoteViews? = null,
        isRepeat: Boolean? = false,
        isNoClear: Boolean? = false
    ): Notification?
    {
        // Uses the overload that takes explicit content and delete intents, so a caller passing
        // null gets a notification that opens nothing when tapped.
        val notification: Notification? = addNotification(notificationId, groupName, importantType, pendingIntent, pendingDeleteIntent, notificationData, isGroupSummary, messsagingStyle)?.let { builderForBilder: NotificationCompat.Builder ->
            return@let bilderNotification(builderForBilder, notificationData, color, view, view2, isRepeat, isNoClear)
        }
        notification?.let { notificationManager?.notify(notificationId, it) }

        return notification
    }


    /**
     * Same finishing steps as bilderNotification, but on a platform Notification.Builder recovered
     * from an already posted notification.
     */
    fun recoveredBilderNotification(build: Notification.Builder, notificationData: NotificationData, color: Int, view: RemoteViews? = null, view2: RemoteViews? = null, isRepeat: Boolean? = false, isNoClear: Boolean? = false): Notification
    {
        val notification: Notification

        // With a custom view the title and text from notificationData are not reapplied, so the
        // recovered ones remain.
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                build.setStyle(Notification.DecoratedCustomViewStyle())
                build.setCustomContentView(view)
                if (view2 != null) {
                    build.setCustomBigContentView(view2)
                }
                notification = build.build()
            } else {
                notification = build.build()
                notification.contentView = view
            }
        } else {
            build.setContentTitle(notificationData.title)
                .setContentText(notificationData.message)
            notification = build.build()
        }

        // FLAG_INSISTENT makes the sound and vibration repeat until the notification is canceled
        // or opened.
        if(isRepeat == true){
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
        }
        // The notification cannot be swiped away and alerts only on its first post under this id,
        // so later updates stay silent.
        if( isNoClear == true ){
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR or Notification.FLAG_ONLY_ALERT_ONCE
        }

        return notification
    }

    /**
     * Applies the accent color, the content (a custom view or plain title and text) and the repeat
     * and no-clear flags, then builds the notification.
     */
    fun bilderNotification(build: NotificationCompat.Builder, notificationData: NotificationData, color: Int, view: RemoteViews? = null, view2: RemoteViews? = null, isRepeat: Boolean? = false, isNoClear: Boolean? = false): Notification
    {
        val notification: Notification

        // color is a color resource id resolved through ContextCompat. A value of 0 or less skips
        // this, leaving the R.color.defaultAppColor set in addNotification.
        if(color > 0) {
            build.setColor(ContextCompat.getColor(context, color))
        }

        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                build.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                build.setCustomContentView(view)
                if (view2 != null) {
                    build.setCustomBigContentView(view2)
                }
                notification = build.build()
            } else {
                notification = build.build()
                notification.contentView = view
            }
        } else {
            build.setContentTitle(notificationData.title)
                .setContentText(notificationData.message)

            notification = build.build()
        }

        if(isRepeat == true){
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
        }
        if( isNoClear == true ){
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR or Notification.FLAG_ONLY_ALERT_ONCE
        }

        return notification
    }

    /**
     * Returns a MessagingStyle to which the caller can add the new message. While a notification
     * with this id is active, its existing style is reused, so earlier messages stay in the
     * conversation.
     */
    fun createMessageStyle(notificationId: Int, key: String, user: SimpleUserData, messageUsers: LinkedTreeMap<String, Int>): NotificationCompat.MessagingStyle
    {
        // Stores the user map under key before any style lookup, whether or not a notification is
        // active.
        SharedUtils.put(prefs, key, messageUsers)


        // If the active notification carries no MessagingStyle, restoreMessagingStyle yields null
        // and a new style is started.
        val activeNotification = findActiveNotification(context, notificationId)

        if( activeNotification == null)
        {
            return NotificationCompat.MessagingStyle(createMessagePerson(user))
        }
        else
        {
            return restoreMessagingStyle(context, notificationId) ?: NotificationCompat.MessagingStyle(createMessagePerson(user))
        }
    }

    /**
     * Builds the conversation participant with the user's name and, when the first photo loads, a
     * round avatar.
     */
    fun createMessagePerson(user: SimpleUserData): Person
    {
        // Only the first entry of photos is used; a null or empty list leaves the person without
        // an icon.
        val photo = if (user.photos!= null && user.photos.size > 0) user.photos[0].uid else null
        val builder = Person.Builder()
        builder.setName(user.name)

        if (photo != null){
            // The format string from ApiConfig.IMAGE_URL receives the size "400x400" and the photo
            // uid, in that order.
            val url = String.format(ApiConfig.IMAGE_URL(context), "400x400", photo)
            getAvatarFromUrl(url)?.let { bitmap -> builder.setIcon(IconCompat.createWithBitmap(bitmap)) }
        }

        return builder.build()
    }

    /**
     * Loads the image through Glide, circle-cropped, as a Bitmap.
     */
    private fun getAvatarFromUrl(photoUrl: String): Bitmap?
    {
        return try {
            val futureTarget = Glide.with(context)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform())
                .load(photoUrl)
                .submit()

            // get() blocks the calling thread until the image has loaded. Any failure, including a
            // load error, is caught and turns into null.
            futureTarget.get()
        } catch (exception: Exception) {
            null
        }
    }


    /**
     * Chooses the tap target from the message code and wraps it in a PendingIntent. It then
     * delegates to the overload that builds the notification, passing no delete intent.
     */
    fun addNotification(notificationId: Int, groupName: String, importantType: String, message: NotificationData, isGroupSummary: Boolean, messsagingStyle: NotificationCompat.MessagingStyle?): NotificationCompat.Builder?
    {
        // Chat messages open MainActivity with extras "activity" = "chat" and the whole
        // NotificationData under "message". NotificationData must therefore be storable as an
        // Intent extra.
        val intent = if (message.code == "chat.message")
        {
            Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("activity", "chat")
                putExtra("message", message)
            }

        }
        else
        {
            // All other codes open SplashActivity with no extras.
            Intent(context, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }

        // Each content intent uses the notification id as request code with FLAG_UPDATE_CURRENT,
        // so only a repost under the same id replaces its extras. On S and
        // later an explicit mutability flag is required.
        val pending = PendingIntent.getActivity(context, notificationId, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        return addNotification(notificationId, groupName, importantType, pending, null, message, isGroupSummary, messsagingStyle)
    }

    /**
     * Returns a configured but unbuilt NotificationCompat.Builder, or null when importantType is
     * none of the five recognised values or its channel is null. Callers finish it with
     * bilderNotification.
     */
    fun addNotification(
        notificationId: Int,
        groupName: String,
        importantType: String,
        pendingIntent: PendingIntent?,
        pendingDeleteIntent: PendingIntent?,
        message: NotificationData,
        isGroupSummary: Boolean,
        messsagingStyle: NotificationCompat.MessagingStyle?
    ): NotificationCompat.Builder?
    {
        val builder: NotificationCompat.Builder?
        val code = message.code
        val title = message.title
        val text = message.message
        val data = message.data
        var replyChatUid: String? = null
        var replyChatGroup: String? = null

        // For chat messages, data is a JSON string that is parsed to find the chat the reply
        // action should target. A parse exception is printed, and the reply ids stay null.
        if (code == "chat.message" && data!=null) {
            try {
                val type = TypeToken.get(ChatMessageData::class.java).type
                // Gson gets a date adapter so that Date fields in the chat payload deserialize.
                val messageData: ChatMessageData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, type)

                if (messageData != null) {
                    replyChatUid = messageData.chat?.uid
                    replyChatGroup = messageData.chat?.group
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        // On API 26+ the channel comes from importantType. For example, "HIGH" uses channel.high
        // with a content intent, while "FULLSCREEN" uses the same channel with the intent as a
        // full-screen intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The string match is exact and case-sensitive; "high" or an empty string falls
            // through to null.
            builder = if(importantType == "DEFAULT" && defaultChannel != null){
                NotificationCompat.Builder(context, defaultChannel!!.id).apply { setContentIntent(pendingIntent) }
            } else if( importantType == "HIGH" && highChannel != null ){
                NotificationCompat.Builder(context, highChannel!!.id).apply { priority = NotificationCompat.PRIORITY_HIGH; setContentIntent(pendingIntent) }
            } else if( importantType == "FULLSCREEN" && highChannel != null ){
                // Full-screen variants attach pendingIntent only as the full-screen intent, with
                // no separate content intent.
                NotificationCompat.Builder(context, highChannel!!.id).apply { priority = NotificationCompat.PRIORITY_HIGH; setCategory(NotificationCompat.CATEGORY_CALL); setFullScreenIntent(pendingIntent, true) }
            } else if( importantType == "FULLSCREEN_CALL" && callChannel != null ){
                NotificationCompat.Builder(context, callChannel!!.id).apply { priority = NotificationCompat.PRIORITY_HIGH; setCategory(NotificationCompat.CATEGORY_CALL); setFullScreenIntent(pendingIntent, true) }
            } else if( importantType == "LOW" && lowChannel != null ){
                NotificationCompat.Builder(context, lowChannel!!.id).apply { priority = NotificationCompat.PRIORITY_MIN; setContentIntent(pendingIntent)}
            } else
                null
        }
        else
        {
            // Below API 26 importantType is not consulted, and the builder is created without a
            // channel.
            builder = context.let { NotificationCompat.Builder(it) }
        }

        if( builder != null )
        {
            // Call notifications skip auto-cancel and the title and text here, so a call stays
            // until it is explicitly canceled. Its content then comes from custom views or
            // bilderNotification.
            if( importantType != "FULLSCREEN_CALL") {
                builder.setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(text)
            }
            builder.setColor(context.let { ContextCompat.getColor(it, R.color.defaultAppColor) })
                .setSmallIcon(R.drawable.ic_logo_mini)
            // The group key is the name with a prefix, for example groupName "chat" gives
            // "GROUPchat". Summaries and children must use the same groupName.
            builder.setGroup("GROUP$groupName")
            builder.setDeleteIntent(pendingDeleteIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setCategory(NotificationCompat.CATEGORY_NAVIGATION)
            }
            if (isGroupSummary) {
                builder.setGroupSummary(isGroupSummary)
            }
            if (messsagingStyle != null) {
                builder.setStyle(messsagingStyle)
            }

            // The reply action is added only for chat messages whose payload yielded a chat uid.
            // RemoteInput stores the typed text under "KEY_TEXT_REPLY".
            if (code == "chat.message")
            {
                val REPLY_KEY = "KEY_TEXT_REPLY"
                val replyLabel = "답장하기"
                val remoteInput = RemoteInput.Builder(REPLY_KEY).setLabel(replyLabel).build()
                // The action string and extras built here are what NotificationReceiver receives
                // when the user sends a reply.
                val replyPendingIntent = getReplyPendingIntent("ACTION_REPLAY_ACTION", notificationId, replyChatGroup, replyChatUid)

                if( replyPendingIntent != null ) {
                    val replyAction = NotificationCompat.Action.Builder(R.drawable.ic_filled_send_24px, replyLabel, replyPendingIntent).addRemoteInput(remoteInput).build()
                    builder.addAction(replyAction)
                }
            }
        }

        return builder
    }

    /**
     * Returns a broadcast PendingIntent to NotificationReceiver that carries the notification id,
     * chat group and chat uid. It is mutable on API 31+ so that RemoteInput can add the reply
     * text.
     */
    fun getReplyPendingIntent(action: String, notificationId: Int, chatGroup: String?, chatUid: String?): PendingIntent? {
        // Without a chat uid there is no reply target, so no action is offered; the same holds
        // below API 24.
        if( chatUid == null ) return null

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val intent = Intent(context, NotificationReceiver::class.java)
                .apply {
                    setAction(action)
                    putExtra("KEY_NOTIFICATION_ID", notificationId)
                    putExtra("KEY_CHAT_GROUP", chatGroup)
                    putExtra("KEY_CHAT_UID", chatUid)
                }
            // One request code per notification, so each reply keeps its own chat extras
            PendingIntent.getBroadcast(context, notificationId, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        else
        {
            null
        }

    }


    /**
     * Finds the active notification with the id and pulls its MessagingStyle back out. The result
     * is null when no such notification is active.
     */
    fun restoreMessagingStyle(context: Context, notificationId: Int): NotificationCompat.MessagingStyle? {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activeNotifications = manager.activeNotifications
        val targetNotification = activeNotifications.find {
            it.id == notificationId
        }

        return targetNotification?.notification?.let { restoredNotification ->
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                restoredNotification
            )
        }
    }


    /**
     * Returns the smallest active notification id in the half-open range [start, end), or 0 when
     * none is active. For example, active ids 105, 102 and 130 with range 100 until 120 give 102.
     */
    fun getOldNotificationId(context: Context, startNotificationId: Int, endNotificationId: Int): Int?
    {
        var minId = 0
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activeNotifications: Array<StatusBarNotification> = manager.activeNotifications

        for (notification in activeNotifications){
            if( notification.id in startNotificationId until endNotificationId )
                // 0 marks "nothing found yet", so an active id of 0 inside the range cannot be
                // told apart from an empty result.
                minId = if (minId == 0) notification.id else if(minId > notification.id) notification.id else minId
        }

        return minId
    }

    /**
     * Counts active notifications whose id is in [start, end). For example, ids 100, 119 and 120
     * with range 100 until 120 give 2. Any exception is printed and counted as 0.
     */
    fun getActivieNotificationCount(context: Context, startNotificationId: Int, endNotificationId: Int): Int
    {
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val activeNotifications = manager.activeNotifications
            val ids = activeNotifications.filter {
                it.id in startNotificationId until endNotificationId
            }
            return ids.size
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            return 0
        }
    }

    companion object {

        /**
         * Returns a platform builder rebuilt from a posted notification on API 24+, or null on
         * older versions.
         */
        fun getNotificationBuilder(context: Context, notification: Notification): Notification.Builder? {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
                return Notification.Builder.recoverBuilder(context, notification)
            return null
        }

        /**
         * Returns the first active notification with the id, or null when none is showing.
         */
        fun findActiveNotification(context: Context, notificationId: Int): Notification? {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val activeNotifications = manager.activeNotifications
            val targetNotification = activeNotifications.find {
                it.id == notificationId
            }

            return targetNotification?.notification
        }

        fun cancelNotification(context: Context, noti_id: Int){
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(noti_id)
        }

        /**
         * Builds and posts a plain notification on the given channel id without creating the
         * channel. On API 26+ the channel must already exist, for example from a constructed
         * NotificationUtils.
         */
        fun showNotification(context: Context, noti_id: Int, channel_id: String, title: String, content: String?, autoCancel: Boolean = true, onGoing: Boolean = false){
            val notification = generateNotification(context, channel_id, title, content, autoCancel, onGoing)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(noti_id, notification)
        }

        /**
         * Tapping restarts the app at SplashActivity in a fresh task, because NEW_TASK is combined
         * with CLEAR_TASK.
         */
        fun generateNotification(context: Context, channel_id: String, title: String, content: String?, autoCancel: Boolean = true, onGoing: Boolean = false): Notification {
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Request code 0 is shared by every notification built here, so they all reuse one
            // PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            val builder = NotificationCompat.Builder(context, channel_id)
            builder.setSmallIcon(R.drawable.ic_logo_mini)
                .setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)
                .setOngoing(onGoing)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setCategory(NotificationCompat.CATEGORY_NAVIGATION)
            }
            return builder.build()
        }

        /**
         * Maps a platform importance level to one of the channel ids created in init, then posts
         * with auto-cancel on and ongoing off.
         */
        fun showNotification(context: Context, id: Int, title: String, content: String,importance:Int = NotificationManager.IMPORTANCE_HIGH){
            // Only HIGH, DEFAULT and MIN have a channel; any other importance, for example
            // IMPORTANCE_LOW, returns without posting.
            val idStr =
                when(importance) {
                    NotificationManager.IMPORTANCE_HIGH -> "channel.high"
                    NotificationManager.IMPORTANCE_DEFAULT -> "channel.default"
                    NotificationManager.IMPORTANCE_MIN -> "channel.low"
                    else -> return
                }
            showNotification(context, id, idStr, title, content)
        }

    }
}
