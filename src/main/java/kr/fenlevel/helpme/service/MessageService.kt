/*
 * Handles Firebase Cloud Messaging data messages for a logged-in user. Each message may first be
 * consumed as a silent service command. If not, its code updates shared preferences and sync
 * state, and a grouped Android notification is then posted. onMessageReceived checks the stored
 * login flag and calls processNotification, which trims old notifications, asks serviceMessage
 * whether to stop, takes the importance string from codeCommand and builds a chat, emoji or
 * default notification. Family and alert refreshes go through a bound SyncService; requests made
 * before the binding connects wait in syncQueue and are drained in onServiceConnected under the
 * same lock. New FCM tokens are stored and sent to the server through DeviceApi.
 */
package kr.fenlevel.helpme.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.ChatData
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.FakeCallUserData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HelpMeData
import kr.fenlevel.helpme.api._model.HelpVolunteerData
import kr.fenlevel.helpme.api._model.HelpVolunteerNotiData
import kr.fenlevel.helpme.api._model.HomeMeData
import kr.fenlevel.helpme.api._model.HomeParentData
import kr.fenlevel.helpme.api._model.HomeParentNotiData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api._model.SoundCallData
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.items.EmojiShowData
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DeviceUtils
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs as the app's FCM messaging service. The fields below live only as long as this instance, so
 * onDestroy releases the sync binding, the queued sync names and the handler.
 */
class MessageService : FirebaseMessagingService() {
    /**
     * Main-looper handler for the delayed location.fast increment. Each service.location.hello
     * message replaces it, and onDestroy clears only whatever is still pending on the latest one.
     */
    var mHandler: Handler? = null
    /**
     * Default shared preferences, reloaded for every message and token. Every SharedUtils read and
     * write below goes through it, and while it is null the ?: fallbacks return their defaults.
     */
    var prefs: SharedPreferences? = null
    /**
     * Rebuilt in onMessageReceived for every message. Every notification count, lookup, build,
     * notify and cancel below goes through it.
     */
    var notificationUtils: NotificationUtils? = null
    /**
     * Sync request names ("syncFamilys" or "syncAlerts") waiting for the SyncService binding. It
     * is also the lock that pairs the bound check in codeCommand with the drain in
     * onServiceConnected, so a request is never added after the drain has run.
     */
    var syncQueue: ArrayDeque<String> = ArrayDeque()
    /**
     * Set when the binding connects and cleared on disconnect or in onDestroy. startSyncService
     * binds only while it is false.
     */
    var isSyncBound = false
    /**
     * The bound SyncService instance; codeCommand calls it directly only while isSyncBound is
     * true.
     */
    var syncServcie: SyncService? = null

    /**
     * Receives the SyncService binder after startSyncService calls bindService with
     * BIND_AUTO_CREATE.
     */
    private val syncConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder: SyncService.SyncBinder = service as SyncService.SyncBinder
            // Setting the instance, raising the flag and draining the queue all happen under the
            // queue lock. A concurrent codeCommand call therefore either sees the flag and runs
            // the sync directly, or queues its request before the drain takes the lock.
            synchronized(syncQueue) {
                syncServcie = binder.getService()
                isSyncBound = true

                // 바인딩 전에 쌓인 동기화 요청 처리
                while (syncQueue.size > 0) {
                    // pop takes from the head while codeCommand appends at the tail, so queued
                    // requests run in arrival order. Duplicates each run once; for example, two
                    // queued syncAlerts give two calls. Any other name is only logged.
                    val syncType = syncQueue.pop()
                    if (syncType == "syncFamilys") syncServcie?.syncFamilys()
                    else if (syncType == "syncAlerts") syncServcie?.syncAlerts()

                    LogApp.d("MessageService", "syncType : $syncType")
                }
            }
        }

        // Only the flag is cleared here and syncServcie keeps its last value. Later codeCommand
        // calls see the flag false, so they queue their requests and startSyncService binds again.
        override fun onServiceDisconnected(name: ComponentName) {
            isSyncBound = false;
        }
    }

    /**
     * Releases the binding, the pending sync names and the handler before the service goes away.
     */
    override fun onDestroy() {
        try {
            // unbindService throws IllegalArgumentException when this connection was never bound,
            // for example when no message ever reached startSyncService. That case is only logged.
            unbindService(syncConnection)
            isSyncBound = false
        } catch (e: IllegalArgumentException) {
            LogApp.d("MessageService", "Error Unbinding Service.")
        }
        // Queued names that never reached SyncService are discarded and are not run.
        syncQueue.clear()
        syncServcie = null
        notificationUtils = null

        // Removing all callbacks cancels a location.fast increment posted by
        // service.location.hello less than 500 ms earlier.
        if (mHandler != null) mHandler!!.removeCallbacksAndMessages(null)
        mHandler = null

        super.onDestroy()
    }

    /**
     * Entry point for each incoming data message. Nothing else happens unless user.isLogin is true
     * in the default preferences.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LogApp.d(TAG, "onMessageReceived")

        // prefs and notificationUtils are set before the login check so that every helper reached
        // from processNotification reads current preferences through a live NotificationUtils.
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        notificationUtils = NotificationUtils(this)
        val isLogin = prefs?.getBoolean("user.isLogin", false) ?: false
        LogApp.d(TAG, "isLogin: $isLogin")
        // Messages that arrive while logged out are dropped without a notification or any
        // preference change.
        if (isLogin) processNotification(remoteMessage)
    }

    /**
     * Token refreshes are handled whether or not the user is logged in, unlike messages.
     */
    override fun onNewToken(refreshedToken: String) {
        LogApp.d(TAG, "Refreshed token")
        // prefs must be set here because sendRegistrationToServer writes through it and this path
        // never passes through onMessageReceived.
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        sendRegistrationToServer(refreshedToken)
    }

    /**
     * Stores the new token under app.device_token and then starts the asynchronous device update.
     * The update's callback only logs the outcome.
     */
    private fun sendRegistrationToServer(token: String) {
        SharedUtils.put(prefs, "app.device_token", token)
        LogApp.d("DEVICE_TOKEN", "FirebaseInstanceId.onNewToken 에서 업데이트")
        deviceUpdateAndResponseUserData();
    }

    /**
     * Cancels active notifications with ids from groupNotificatonId+1 through
     * groupNotificatonId+maxCount-1 until at most limit remain. With (100000, 100000, 9) the range
     * is 100001..199999, which excludes the summary at 100000. If 12 are active, 3 passes run, and
     * each cancels the id that getOldNotificationId reports.
     */
    private fun clearLastNotification(groupNotificatonId: Int, maxCount: Int, limit: Int) {
        val startId = groupNotificatonId + 1;
        val endId = groupNotificatonId + maxCount - 1;
        // A null notificationUtils gives a count of 0, so nothing is cancelled.
        val count = notificationUtils?.getActivieNotificationCount(this, startId, endId) ?: 0;
        val max = limit;

        LogApp.d(TAG, "notificaiton count : $count")

        // At or under the limit, nothing is cancelled.
        if (count > max) {
            val diffCount = count - max;
            for(i in 0 until diffCount) {
                val oldNotificationId = notificationUtils?.getOldNotificationId(this, startId, endId) ?: 0;
                LogApp.d(TAG, "notificaiton oldNotificationId : $oldNotificationId")
                // A reported id of 0 or less is skipped, so that pass cancels nothing and fewer
                // than diffCount notifications may be removed.
                if (oldNotificationId > 0) notificationUtils?.cancel(oldNotificationId);
            }
        }
    }

    /**
     * Returns the next per-sender chat notification id and advances the stored counter, which
     * starts at 1 and wraps to 1 once it passes 49999. A stored 1 saves 2 and returns 100002. A
     * stored 49999 returns 150000, and the next call resets 50000 to 1 and returns 100002 again.
     * Ids therefore stay in 100002..150000, inside the range clearLastNotification trims.
     */
    fun getChatNotificationId(): Int {
        var seq = prefs?.getInt("system.notification.chat.number", 1) ?: 1;
        if (seq > 49999) seq = 1
        val newNum = seq + 1
        SharedUtils.put(prefs, "system.notification.chat.number", newNum);
        return 100001 + seq;
    }

    /**
     * Uses the same counter scheme for emoji notifications but wraps after 149999, so ids run from
     * 1000002 to 1150000. They sit above the emoji summary id 1000000 and outside both ranges that
     * processNotification trims.
     */
    fun getEmojiNotificationId(): Int {
        var seq = prefs?.getInt("system.notification.emoji.number", 1) ?: 1;
        if (seq > 149999) seq = 1
        val newNum = seq + 1
        SharedUtils.put(prefs, "system.notification.emoji.number", newNum);
        return 1000001 + seq;
    }

    /**
     * Uses the same counter scheme for default notifications. A stored 5 saves 6 and returns
     * 200006, and ids stay in 200002..250000, inside the range trimmed by the second
     * clearLastNotification call.
     */
    fun getDefaultNotificationId(): Int {
        var seq = prefs?.getInt("system.notification.number", 1) ?: 1;
        if (seq > 49999) seq = 1
        val newNum = seq + 1
        SharedUtils.put(prefs, "system.notification.number", newNum);
        return 200001 + seq;
    }

    /**
     * Order matters here. Old notifications are trimmed first, serviceMessage may consume the
     * message before any preference change, codeCommand then applies its state changes and yields
     * the importance, and only after that is a notification built.
     */
    private fun processNotification(remoteMessage: RemoteMessage) {
        LogApp.d(TAG, remoteMessage.data.toString())

        // Trims per-sender chat notifications and default notifications to 9 each before the new
        // one is added.
        clearLastNotification(100000, 100000, 9)
        clearLastNotification(200000, 100000, 9)

       // True means the message was handled silently or no notification is wanted, so codeCommand
       // is skipped as well.
       if (serviceMessage(remoteMessage)) return

        // Returns "HIGH" for every code handled by codeCommand's first when; otherwise it returns
        // the message's important value or "DEFAULT".
        val importantance = codeCommand(remoteMessage)
        LogApp.d(TAG, "noti !! : $importantance");

        val type: String? = remoteMessage.data["type"]
        val code: String? = remoteMessage.data["code"]
        val title = remoteMessage.data["title"]
        val message = remoteMessage.data["message"]
        val data: String? = remoteMessage.data["data"]
        // The raw fields go into the notification unchanged; each branch below parses data again
        // for its own needs.
        val notificationData = NotificationData(type, code, title, message, data);

       // Chat notifications share summary id 100000 and get one notification per sender. Sender
       // ids are kept in the map from SharedUtils.getChatUsers, keyed by sender uid.
       if (code == "chat.message") {
            // 채팅 그룹요약 알림 생성
            val groupNotification = NotificationUtils.findActiveNotification(this, 100000)
            // The summary is posted only when no active notification with id 100000 is found, so
            // it is reused while it stays visible.
            if (groupNotification == null) {
                notificationUtils?.addNotification(100000, "_CHAT", importantance, notificationData, isGroupSummary = true, null)?.apply {
                    setColor(ContextCompat.getColor(this@MessageService, android.R.color.holo_blue_light))
                    val notification = build()
                    notificationUtils?.notify(100000, notification)
                }
            }

            val userIds = SharedUtils.getChatUsers(prefs)
            val dataType = object : TypeToken<ChatMessageData>() {}.type
            // simple_user and its uid must be present in the parsed payload, or the !! below
            // throws before anything is posted.
            val classData: ChatMessageData = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)

            val chatUId: String? = classData.chat?.let { it.uid!! }
            val userData = classData.simple_user!!
            val userUid = userData.uid!!;

            var userNoficaionId = 0;
            var messageStyle: NotificationCompat.MessagingStyle?
            if (!userIds.containsKey(userUid)) {
                userNoficaionId = getChatNotificationId()
                userIds[userUid] = userNoficaionId;
                messageStyle = notificationUtils?.createMessageStyle(userNoficaionId, "notification.message.users", userData, userIds);
            } else {
                userNoficaionId = userIds[userUid]!!

                LogApp.d(TAG, "${classData.simple_user?.name} : $userNoficaionId");

                // For a known sender, the style is requested from restoreMessagingStyle under the
                // stored id. A null result gives the sender a new id and a fresh style instead of
                // the old id.
                messageStyle = notificationUtils?.restoreMessagingStyle(this, userNoficaionId)

                if (messageStyle != null) {
                    LogApp.d(TAG, "messsageStyle 찾음")
                } else {
                    LogApp.d(TAG, "messsageStyle 못 찾아서 생성")
                    userNoficaionId = getChatNotificationId()
                    userIds[userUid] = userNoficaionId;

                    messageStyle = notificationUtils?.createMessageStyle(userNoficaionId, "notification.message.users", userData, userIds);
                }
            }

            if (messageStyle != null) {
                // Drops the oldest entry when more than two are held, so the style keeps at most
                // three lines: 3 messages become 2, then 3 again after the add.
                if (messageStyle!!.messages.size > 2) messageStyle.messages.removeFirst()
                // A message with assets shows a fixed image-sent text instead of its own text.
                // created_at must be present for the timestamp.
                if (classData.assets?.size ?: 0 > 0) {
                    messageStyle?.addMessage("이미지 전송", classData.created_at!!.time, messageStyle.user)
                } else {
                    messageStyle?.addMessage(classData.message, classData.created_at!!.time, messageStyle.user)
                }
            }

            // Posted under the sender's id even when messageStyle is null. Android replaces a
            // notification with the same id, so each sender keeps a single updated notification.
            notificationUtils?.addNotification(userNoficaionId, "_CHAT", importantance, notificationData, isGroupSummary = false, messageStyle)?.apply {
                setColor(ContextCompat.getColor(this@MessageService, android.R.color.holo_blue_light))
                val notification = build()
                notificationUtils?.notify(userNoficaionId, notification)
            }
        }
        // 이모지 알림: 사용자별로 이모지를 한 메시지에 이어 붙임
        else if (type == "service.emoji.show") {
            // Emoji notifications follow the chat flow with summary id 1000000 and the sender map
            // from SharedUtils.getEmojiUsers. serviceMessage returns false for service.emoji.show
            // only when the current activity is neither MainActivity nor ChatActivity, or there is
            // none.
            val groupNotification = NotificationUtils.findActiveNotification(this, 1000000)
            if (groupNotification == null) {
                notificationUtils?.addNotification(1000000, "_EMOJI", importantance, notificationData, isGroupSummary = true, null)?.apply {
                    setColor(ContextCompat.getColor(this@MessageService, android.R.color.holo_blue_light))
                    val notification = build()
                    notificationUtils?.notify(1000000, notification)
                }
            }

            val userIds = SharedUtils.getEmojiUsers(prefs)
            val dataType = object : TypeToken<EmojiShowData>() {}.type
            val classData: EmojiShowData = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)


            // user and its uid must be present in the parsed payload, or the !! throws.
            val userData = classData.user!!
            val userUid = userData.uid!!;

            var userNoficaionId = 0;
            var messageStyle: NotificationCompat.MessagingStyle?
            if (!userIds.containsKey(userUid)) {
                userNoficaionId = getEmojiNotificationId()
                userIds[userUid] = userNoficaionId;
                messageStyle = notificationUtils?.createMessageStyle(userNoficaionId, "notification.emoji.users", userData, userIds);
            } else {
                userNoficaionId = userIds[userUid]!!

                LogApp.d(TAG, "${classData.user?.name} : $userNoficaionId");

                messageStyle = notificationUtils?.restoreMessagingStyle(this, userNoficaionId)
                if (messageStyle != null) {
                    LogApp.d(TAG, "messsageStyle 찾음")
                } else {
                    LogApp.d(TAG, "messsageStyle 못 찾아서 생성")
                    userNoficaionId = getEmojiNotificationId()
                    userIds[userUid] = userNoficaionId;

                    messageStyle = notificationUtils?.createMessageStyle(userNoficaionId, "notification.emoji.users", userData, userIds);
                }
            }

           if (messageStyle != null) {
                var emojis = "";

                // All earlier lines are joined with the new emoji into one message. Held "A" and
                // "B" plus a new "C" become the single line "ABC", stamped with the current time,
                // so each sender shows one growing string.
                messageStyle.messages!!.forEach { message ->  emojis += message.text }
                emojis += classData.message;

                messageStyle.messages.clear()
                messageStyle.addMessage(emojis, Date().time, messageStyle.user)
            }

           // As with chat, the sender's id is reused, so the previous emoji notification for that
           // sender is replaced.
           notificationUtils?.addNotification(userNoficaionId, "_EMOJI", importantance, notificationData, isGroupSummary = false, messageStyle)?.apply {
                setColor(ContextCompat.getColor(this@MessageService, android.R.color.holo_blue_light))
                val notification = build()
                notificationUtils?.notify(userNoficaionId, notification)
            }
        }
        else {
            // Default Noti
           val groupNotification = NotificationUtils.findActiveNotification(this, 200000)
            if (groupNotification == null) {
                notificationUtils?.addNotification(200000, "_BASE", importantance, notificationData, isGroupSummary = true, null)?.apply {
                    val notification = build()
                    notificationUtils?.notify(200000, notification)
                }
            }

           val notificationId = getDefaultNotificationId();
            notificationUtils?.addNotification(notificationId, "_BASE", importantance, notificationData, isGroupSummary = false, null)?.apply {
                val notification = build()
                notificationUtils?.notify(notificationId, notification)
            }
        }
    }

    /**
     * Applies the state changes implied by a message code and returns its importance string. The
     * first when updates preferences and requests syncs, setting "HIGH" in every branch. The
     * second when handles further codes without changing importance; child.remove matches in both,
     * so it requests syncFamilys twice. Each sync runs directly when bound, or is queued for
     * onServiceConnected.
     */
    fun codeCommand(remoteMessage: RemoteMessage): String {
        val type = remoteMessage.data["type"]
        val code = remoteMessage.data["code"]
        val data = remoteMessage.data["data"]
        var importantValue = remoteMessage.data["important"]
        // A missing or empty important field becomes "DEFAULT".
        var important = if (importantValue != null && importantValue.isNotEmpty()) importantValue else "DEFAULT"

        if (code != null) {
            when (code) {
                "parent.add",
                "child.add" -> {
                    // startSyncService starts and binds SyncService, but the connection callback
                    // arrives later. Until it does, isSyncBound is false and the request is queued
                    // rather than lost.
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncAlerts()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncAlerts")
                    }
                    // Stamps system.notification.time; the two request codes below stamp
                    // accepts.time instead.
                    SharedUtils.put(prefs, "system.notification.time", System.currentTimeMillis())
                    important = "HIGH"
                }
                "child.request",
                "parent.request" -> {
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncAlerts()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncAlerts")
                    }
                    SharedUtils.put(prefs, "accepts.time", System.currentTimeMillis())
                    important = "HIGH"
                }
                "parent.remove",
                "child.remove" -> {
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncFamilys()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncFamilys")
                    }
                    SharedUtils.put(prefs, "system.notification.time", System.currentTimeMillis())
                    important = "HIGH"
                }
                "service.location.hello" -> {
                    important = "HIGH"
                }
                "parent.signout",
                "child.signout" -> {
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncFamilys()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncFamilys")
                    }
                    SharedUtils.put(prefs, "system.notification.time", System.currentTimeMillis())
                    important = "HIGH"
                }
                "home.add.time" -> {
                    // Stores the payload's home data under childs.<uid>.home only when the parent
                    // uid matches an entry in the stored childs list. A null parent uid stops the
                    // scan at the first element. A match without home data keeps scanning.
                    val dataType = object : TypeToken<HomeMeData>() {}.type
                    val classData: HomeMeData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if(classData != null) {
                        val parent = classData.parent
                        if (parent != null) {
                            val dataType = object : TypeToken<MutableList<FamilyItem>>() {}.type
                            val familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "childs", dataType)
                            for(familyItem in familyItems) {// 비보호자에 Home Data 반영
                                if(parent.uid == null) break;
                                if (familyItem.uid == parent.uid) {
                                    if (classData.home != null) {
                                        SharedUtils.put(prefs, "childs.${parent.uid}.home", classData.home as Serializable); // 비보호자 Home Data
                                        SharedUtils.put(prefs, "childs.${parent.uid}.home.time", System.currentTimeMillis());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    important = "HIGH"
                }
                "home.complete",
                "home.cancel" -> {
                    // For a matching childs entry, sets the isHomeMe flag to false, removes the
                    // home data and home parents, and stamps both time keys.
                    val dataType = object : TypeToken<HomeMeData>() {}.type
                    val classData: HomeMeData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if(classData != null) {
                        val parent = classData.parent
                        if (parent != null) {
                            val dataType = object : TypeToken<MutableList<FamilyItem>>() {}.type
                            val familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "childs", dataType)

                            for(familyItem in familyItems) {
                                if(parent.uid != null && familyItem.uid == parent.uid) {
                                    SharedUtils.put(prefs, "home.${parent.uid}.isHomeMe", false); // 요청 끊김
                                    SharedUtils.remove(prefs, "childs.${parent.uid}.home"); // 비보호자 Home Data 삭제
                                    SharedUtils.remove(prefs, "childs.${parent.uid}.home.parents"); // 비보호자 Home Parents 삭제
                                    SharedUtils.put(prefs, "childs.${parent.uid}.home.time", System.currentTimeMillis());
                                    SharedUtils.put(prefs, "childs.${parent.uid}.home.parents.time", System.currentTimeMillis());
                                    break
                                }
                            }
                        }
                    }
                    important = "HIGH"
                }
                "home.start" -> {
                    // Requests syncAlerts. For a matching childs entry whose payload carries home
                    // data, it then sets home.<uid>.isHomeMe to true and stores that data with its
                    // time.
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncAlerts()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncAlerts")
                    }

                    LogApp.d(TAG, "syncAlerts");
                    val dataType = object : TypeToken<HomeMeData>() {}.type
                    val classData: HomeMeData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if(classData != null) {
                        val parent = classData.parent
                        if (parent != null) {
                            val dataType = object : TypeToken<MutableList<FamilyItem>>() {}.type
                            val familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "childs", dataType)
                            for(familyItem in familyItems) {
                                if(parent.uid != null && familyItem.uid == parent.uid) {
                                    if (classData.home != null) {
                                        SharedUtils.put(prefs, "home.${parent.uid}.isHomeMe", true); // 보호요청 시작
                                        SharedUtils.put(prefs, "childs.${parent.uid}.home", classData.home as Serializable); // 비보호자 Home Data
                                        SharedUtils.put(prefs, "childs.${parent.uid}.home.time", System.currentTimeMillis());
                                        break
                                    }
                                }
                            }
                        }
                    }
                    important = "HIGH"
                }
                "help.volunteer" -> {
                    // Adds the payload's volunteer to childs.<uid>.help.volunteers unless an entry
                    // with the same volunteer_user phone already exists. The list is rewritten and
                    // timestamped either way. A stored entry whose volunteer_user is null never
                    // counts as a match.
                    val dataType = object : TypeToken<HelpVolunteerNotiData>() {}.type
                    val classData: HelpVolunteerNotiData = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    val child = classData.child
                    if (child != null) {
                        val dataType = object : TypeToken<MutableList<HelpVolunteerData>>() {}.type
                        val helpVolunteerItems: MutableList<HelpVolunteerData> = SharedUtils.getList(prefs, "childs.${child.uid}.help.volunteers", dataType)
                        var isFind = false
                        for(volunteerData in helpVolunteerItems) { //봉사자 Help Data 업데이트
                            if(volunteerData.volunteer_user != null && volunteerData.volunteer_user?.phone == classData.volunteer.volunteer_user?.phone) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            helpVolunteerItems.add(classData.volunteer);
                        }
                        SharedUtils.put(prefs, "childs.${child.uid}.help.volunteers", helpVolunteerItems as Serializable);
                        SharedUtils.put(prefs, "childs.${child.uid}.help.volunteers.time", System.currentTimeMillis());
                    }
                    important = "HIGH"
                }
                "home.parent" -> {
                    // Applies the same de-duplication to home parents, keyed by parent_user phone.
                    // Here two null phones compare equal, and classData.parent must be non-null
                    // whenever nothing matched.
                    val dataType = object : TypeToken<HomeParentNotiData>() {}.type
                    val classData: HomeParentNotiData = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    val child = classData.child
                    if (child != null) {
                        val dataType = object : TypeToken<MutableList<HomeParentData>>() {}.type
                        val homeParentItems: MutableList<HomeParentData> = SharedUtils.getList(prefs, "childs.${child.uid}.home.parents", dataType)
                        var isFind = false
                        for(homeParentData in homeParentItems) { //보호자 Home Data 업데이트
                            if(homeParentData.parent_user?.phone == classData.parent?.parent_user?.phone) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            homeParentItems.add(classData.parent!!);
                        }
                        SharedUtils.put(prefs, "childs.${child.uid}.home.parents", homeParentItems as Serializable);
                        SharedUtils.put(prefs, "childs.${child.uid}.home.parents.time", System.currentTimeMillis());
                    }
                    important = "HIGH"
                }
                "help.me" -> {
                    // Requests syncAlerts and stamps the chat and read times for helps.<uid>. For
                    // a matching childs entry, it also stores the help data, removes the old
                    // volunteer list and stamps both time keys.
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncAlerts()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncAlerts")
                    }
                    SharedUtils.put(prefs, "system.notification.time", System.currentTimeMillis())

                    val dataType = object : TypeToken<HelpMeData>() {}.type
                    val classData: HelpMeData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if(classData != null) {
                        val help : HelpData? = classData.help;
                        if (help != null) {
                            SharedUtils.put(prefs, "helps.${help.uid}.chat.time", System.currentTimeMillis())
                            SharedUtils.put(prefs, "helps.${help.uid}.chat.read.time", System.currentTimeMillis())
                        }
                    }

                    if(classData != null) {
                        val parent = classData.parent
                        if (parent != null) {
                            val dataType = object : TypeToken<MutableList<FamilyItem>>() {}.type
                            val familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "childs", dataType)
                            for(familyItem in familyItems) {
                                if(familyItem.uid == parent.uid) {
                                    if (classData.help != null) {
                                        SharedUtils.put(prefs, "help.${parent.uid}.isHelpMe", true); // 보호요청 시작
                                        SharedUtils.put(prefs, "childs.${parent.uid}.help", classData.help as Serializable); // 비보호자 Help Data

                                        SharedUtils.remove(prefs, "childs.${parent.uid}.help.volunteers"); // 비보호자 Help Volunteers 삭제

                                        SharedUtils.put(prefs, "childs.${parent.uid}.help.time", System.currentTimeMillis());
                                        SharedUtils.put(prefs, "childs.${parent.uid}.help.volunteers.time", System.currentTimeMillis());
                                        break
                                    }
                                }
                            }
                        }
                    }
                    important = "HIGH"
                }
                "help.cancel", "help.complete" ->{
                    // Reverses help.me. The helps.<uid> chat keys are removed, and for a matching
                    // childs entry the child's help.me accepts are dropped and its help state is
                    // cleared.
                    SharedUtils.put(prefs, "system.notification.time", System.currentTimeMillis())

                    val dataType = object : TypeToken<HelpMeData>() {}.type
                    val classData: HelpMeData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if(classData != null) {
                        val help : HelpData? = classData.help;
                        if (help != null) {
                            SharedUtils.remove(prefs, "helps.${help.uid}.chat.time")
                            SharedUtils.remove(prefs, "helps.${help.uid}.chat.read.time")
                        }
                    }

                    if(classData != null) {
                        val parent = classData.parent
                        if (parent != null) {
                            val dataType = object : TypeToken<MutableList<FamilyItem>>() {}.type
                            val familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "childs", dataType)
                            for(familyItem in familyItems) {
                                if(familyItem.uid == parent.uid) {
                                    if (classData.help != null) {
                                        // removeHelpMeAccepts selects entries by
                                        // parent.child?.uid, not by parent.uid.
                                        removeHelpMeAccepts(parent.child?.uid);

                                        SharedUtils.put(prefs, "help.${parent.uid}.isHelpMe", false); // 보호요청 종료
                                        SharedUtils.remove(prefs, "childs.${parent.uid}.help"); // 비보호자 Help Data
                                        SharedUtils.remove(prefs, "childs.${parent.uid}.help.volunteers"); // 비보호자 Help Volunteers 삭제
                                        SharedUtils.put(prefs, "childs.${parent.uid}.help.time", System.currentTimeMillis());
                                        SharedUtils.put(prefs, "childs.${parent.uid}.help.volunteers.time", System.currentTimeMillis());
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // When data parses to null, help.complete clears this device's own help keys
                    // instead of a child's.
                    if (classData == null && code == "help.complete") {
                        SharedUtils.put(prefs, "help.isHelpMe", false)
                        SharedUtils.remove(prefs, "help.gps.latitude")
                        SharedUtils.remove(prefs, "help.gps.longitude")
                        SharedUtils.remove(prefs, "help.gps.address")
                        SharedUtils.remove(prefs, "help")
                        SharedUtils.remove(prefs, "help.chat.time")
                        SharedUtils.remove(prefs, "help.chat.read.time")
                    }
                    important = "HIGH"
                }
                "chat.message" -> {
                    // Stamps chat times. Family-group chats set system.chat.time, and every chat
                    // writes created_at to a key built from the lowercased group. For example,
                    // group "Family" with uid "u1" writes familys.u1.chat.time.
                    val dataType = object : TypeToken<ChatMessageData>() {}.type
                    val classData: ChatMessageData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if(classData != null) {
                        val chat: ChatData? = classData.chat
                        if (chat != null) {
                            if (chat.group?.lowercase() == "family") {
                                SharedUtils.put(prefs, "system.chat.time", System.currentTimeMillis())
                            }

                            if (classData.created_at != null) SharedUtils.put(prefs, String.format("%ss.%s.chat.time", chat.group?.lowercase(), chat.uid), classData.created_at!!.time)

                            val dataType = object : TypeToken<HelpData>() {}.type
                            val helpData: HelpData? = SharedUtils.getObject(prefs, "help", dataType) as HelpData?;
                            // help.chat.time is also set when the chat uid equals the uid of the
                            // help object stored under "help".
                            if (helpData != null) {
                                if(chat.uid == helpData.uid && classData.created_at != null) {
                                    SharedUtils.put(prefs, "help.chat.time", classData.created_at!!.time)
                                }
                            }
                        }
                    }
                    important = "HIGH"
                }
                "coupon.new" -> {
                    // Only requests syncAlerts and stamps the notification time.
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncAlerts()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncAlerts")
                    }
                    SharedUtils.put(prefs, "system.notification.time", System.currentTimeMillis())

                    important = "HIGH"
                }
            }

            // Second pass over the same code; its branches leave the importance unchanged.
            when (code) {
                "parent.cancel",
                "child.cancel",
                "parent.agree",
                "child.agree" -> {
                    val value = remoteMessage.data["data"]
                    LogApp.d(TAG, "$code : $value")
                    // The uid is the data value with every dash removed.
                    val uid = value?.replace("-", "")
                    if (uid != null) {
                        // 예: parent.cancel -> parent.{uid}.cancel
                        val key = String.format("%s.%s.%s", code.substringBefore("."), uid, code.substringAfter("."))
                        // The counter under that key starts at 0 and rises by one per message, so
                        // a second parent.cancel for the same uid stores 2.
                        val count = prefs?.getLong(key, 0L) ?: 0L
                        SharedUtils.put(prefs, key, count + 1L)
                    }
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncFamilys()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncFamilys")
                    }
                }
                "child.remove" -> {
                    startSyncService()
                    synchronized(syncQueue) {
                        if (isSyncBound) syncServcie?.syncFamilys()
                        if (!isSyncBound || syncServcie == null) syncQueue.add("syncFamilys")
                    }
                }
                "help.received" -> {
                    // help.received and home.received append the payload to help.volunteers or
                    // home.parents with no duplicate check, unlike help.volunteer and home.parent
                    // above.
                    val dataType = object : TypeToken<HelpVolunteerData>() {}.type
                    val classData: HelpVolunteerData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if (classData != null) {
                        val listType = object : TypeToken<MutableList<HelpVolunteerData>>() {}.type
                        val volunteers: MutableList<HelpVolunteerData> = SharedUtils.getList(prefs, "help.volunteers", listType)
                        volunteers.add(classData)
                        SharedUtils.put(prefs, "help.volunteers", volunteers as Serializable)
                    }
                }
                "home.received" -> {
                    val dataType = object : TypeToken<HomeParentData>() {}.type
                    val classData: HomeParentData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if (classData != null) {
                        val listType = object : TypeToken<MutableList<HomeParentData>>() {}.type
                        val homeParents: MutableList<HomeParentData> = SharedUtils.getList(prefs, "home.parents", listType)
                        homeParents.add(classData)
                        SharedUtils.put(prefs, "home.parents", homeParents as Serializable)
                    }
                }
                "referrer.register" -> {
                    // referrer.register only stamps user.update.time.
                    SharedUtils.put(prefs, "user.update.time", System.currentTimeMillis())
                }
            }
        }
        return important
    }

    /**
     * Drops the "help.me" entries whose user uid is childUid; every other entry is kept.
     */
    fun removeHelpMeAccepts(childUid: String?) {
        val dataType = object : TypeToken<MutableList<AcceptData>>() {}.type
        val oldDatas: MutableList<AcceptData> = SharedUtils.getList(prefs, "accepts", dataType)
        val newDatas: MutableList<AcceptData> = mutableListOf()
        oldDatas.forEach { el : AcceptData ->
            if (el.code != "help.me" || el.simple_user?.uid != childUid) {
                newDatas.add(el)
            }
        }

        // The filtered list always replaces accepts, even when nothing was removed. With a null
        // childUid, only help.me entries that lack a user uid are dropped.
        SharedUtils.put(prefs, "accepts", newDatas as Serializable)
    }

    /**
     * Returns true to stop processNotification for messages that need no notification, and false
     * to let the normal path run. chat.message is consumed only while ChatActivity is current, and
     * child.call.sound is always consumed. The when on type covers the remaining commands, and any
     * unlisted type returns false.
     */
    fun serviceMessage(remoteMessage: RemoteMessage): Boolean {

        val type: String = remoteMessage.data["type"] ?: ""
        // Family room used to build the emoji time key. It is set only when a stored family entry
        // matches.
        var room: String? = ""
        val code: String = remoteMessage.data["code"] ?: ""
        val title = remoteMessage.data["title"]
        val message = remoteMessage.data["message"]
        val data: String = remoteMessage.data["data"] ?: ""
        val notificationData = NotificationData(type, code, title, message, data);

        LogApp.d(TAG, type)

        if (code == "chat.message") {
            val currentActivity = GlobalApplication.currentActivity
            if (currentActivity != null) {
                if (currentActivity::class.java == ChatActivity::class.java) {
                    LogApp.d(TAG, "is Started ChatActivity !!")
                    return true
                }
            }
        } else if (code == "child.call.sound") {
            // The payload time is in seconds and is multiplied by 1000 to get milliseconds. The
            // call is honoured until one minute after that time: 40 s in the past still starts it,
            // 90 s in the past is ignored.
            val dataType = object : TypeToken<SoundCallData>() {}.type
            val classData: SoundCallData = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(notificationData.data, dataType)
            if (classData.time != null) {
                val timestamp = classData.time
                val endTime = Calendar.getInstance()
                endTime.time = Date(timestamp!! * 1000)
                endTime.time
                endTime.add(Calendar.MINUTE, 1)
                if (endTime.time.compareTo(Date()) >= 0) {
                    val startAt: Long = prefs?.getLong("service.child.call.start", 0) ?: 0
                    LogApp.d(TAG, "sound call startAt : $startAt")
                    if (startAt + (1000*30) < System.currentTimeMillis()) { // 직전 호출 후 30초 이내의 호출은 무시
                        // The payload and start time are saved before SoundCallService starts. The
                        // saved start time is what the next 30-second check compares against.
                        SharedUtils.put(prefs, "service.child.call.data", notificationData);
                        SharedUtils.put(prefs, "service.child.call.start", System.currentTimeMillis());
                        startSoundCall(notificationData)
                    }
                }
            }
            // Returned whether or not the call started, so a sound call never produces a
            // notification.
            return true
        }

        when (type) {
            "service.fake.call" -> {
                // Without overlay permission the message falls through to a normal notification.
                // With it, the fake call starts unless fake.call.<accept uid>.isCancel is true,
                // and no notification is shown.
                if (PermissionUtils(this).canOverlayPermission()) {
                    val dataType = object : TypeToken<FakeCallUserData>() {}.type
                    val classData: FakeCallUserData? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                    if (classData != null) {
                        var isCancel = prefs?.getBoolean("fake.call.${classData.accept?.uid}.isCancel", false) ?: false
                        LogApp.d(TAG, "fake call isCancel $isCancel")
                        if (!isCancel) {
                            startCall(classData)
                        }
                    }
                    return true
                }
                else return false
            }
            "service.location.hello" -> {
                // The location.fast counter is raised 500 ms later on the main thread. A new
                // Handler replaces the previous one, so onDestroy clears callbacks only on the
                // latest handler.
                mHandler = Handler(Looper.getMainLooper())
                mHandler!!.postDelayed({
                    var i = (prefs?.getInt("location.fast", 0) ?: 0) + 1
                    SharedUtils.put(prefs, "location.fast", i)
                }, 500)
                return true
            }
            "service.emoji.show" -> {
                val dataType = object : TypeToken<EmojiShowData>() {}.type
                val classData: EmojiShowData = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                // The emoji is inserted on a GlobalScope coroutine, so this method continues
                // before the insert finishes.
                val appDatabase = AppDatabase.getInstance(this@MessageService)
                GlobalScope.launch {
                    insertEmoji(appDatabase, classData)
                }

                // Stamped with elapsedRealtimeNanos, a monotonic clock, unlike the wall-clock
                // millisecond times stored elsewhere.
                SharedUtils.put(prefs, "service.emoji.show", SystemClock.elapsedRealtimeNanos())

                var dataType2 = object : TypeToken<MutableList<FamilyItem>>() {}.type
                var familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "parents", dataType2)
                // Both lists are scanned in full and the last match wins, so a childs entry
                // overrides a parents entry with the same uid.
                familyItems.forEach { el ->  if (el.uid == classData.familyUid) { room = el.room } }
               dataType2 = object : TypeToken<MutableList<FamilyItem>>() {}.type
                familyItems = SharedUtils.getList(prefs, "childs", dataType2)
                familyItems.forEach { el ->  if (el.uid == classData.familyUid) { room = el.room } }

                SharedUtils.put(prefs, String.format("familys.%s.emoji.time", room), Date().time);

                // No notification is shown only while MainActivity or ChatActivity is current. Any
                // other activity returns false here, and no current activity falls through to the
                // final false.
                val currentActivity = GlobalApplication.currentActivity
                if (currentActivity != null) {
                    if (currentActivity::class.java == MainActivity::class.java || currentActivity::class.java == ChatActivity::class.java) {
                        LogApp.d(TAG, "is Started MainActivity or ChatActivity !!")
                        return true
                    } else return false
                }
            }
            "service.child.location" -> {
                // Data is pipe-separated: "1.4|abc" stamps child.abc.request.location, and other
                // first fields do nothing. A "1.4" with no second part throws inside the try, and
                // the exception is only printed.
                var userId: String? = remoteMessage.data["data"]
                LogApp.d(TAG, userId ?: "")

                var values: List<String>? = null
                if (userId != null) {
                    values = userId.split("|")
                }

                if (values != null && values.size > 0) {
                    var type: String? = null
                    try {
                        type = values[0].toString()

                        when (type) {
                            "1.4" -> {
                                userId = values[1]
                                SharedUtils.put(prefs, "child.$userId.request.location", System.currentTimeMillis())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                return true
            }
            "service.child.setting" -> {
                // Copies only is_shared_location from the payload onto the stored childs entries
                // with the same uid, then rewrites the list and stamps childs.time.
                LogApp.d(TAG, data)
                val dataType = object : TypeToken<FamilyItem>() {}.type
                val familyItem: FamilyItem = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                var dataType2 = object : TypeToken<MutableList<FamilyItem>>() {}.type
                var familyItems: MutableList<FamilyItem> = SharedUtils.getList(prefs, "childs", dataType2)
                familyItems.forEach { el ->  if (el.uid == familyItem.uid) { el.is_shared_location = familyItem.is_shared_location } }

                SharedUtils.put(prefs, "childs", familyItems as Serializable)
                SharedUtils.put(prefs, "childs.time", System.currentTimeMillis())

                return true
            }
            "location.realtime.add.channel" -> {
                val dataType = object : TypeToken<String>() {}.type
                // Data is read as a JSON string, and the parsed value becomes the channel name in
                // the key.
                val channel : String? = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create().fromJson(data, dataType)
                SharedUtils.put(prefs, "location.realtime.channels.${channel}", System.currentTimeMillis());

                return true
            }
            "service.location.fast" -> {
                // Raises location.fast immediately, unlike the delayed increment for
                // service.location.hello. It also records the raw data as a realtime channel when
                // the data is non-empty.
                var i = (prefs?.getInt("location.fast", 0) ?: 0) + 1
                SharedUtils.put(prefs, "location.fast", i)
                if(data.length > 0) {
                    SharedUtils.put(prefs, "location.realtime.channels.${data}", System.currentTimeMillis());
                }
                return true
            }
            "service.start.main" -> {
                ServiceUtils.startMainService(applicationContext)
                return true
            }
            else -> return false
        }

        // Reached only by the service.emoji.show branch when there is no current activity; every
        // other branch returns on its own.
        return false
    }

    /**
     * Starts SyncService only when ServiceUtils reports it is not running, and binds only while
     * not yet bound. Repeated messages therefore neither restart it nor stack bindings.
     */
    private fun startSyncService() {
        val syncServiceIntent = Intent(this@MessageService, SyncService::class.java)
        if (!ServiceUtils.isServiceRunning(this@MessageService, SyncService::class.java)) {
            startService(syncServiceIntent)
        }
        if (!isSyncBound) {
            bindService(syncServiceIntent, syncConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Sends the current device data to DeviceApi.update asynchronously. The callback only logs, so
     * a failed update is not retried here.
     */
    fun deviceUpdateAndResponseUserData() {
        var api = ServerApi.getInstance(this).create(DeviceApi::class.java)
        api.update(DeviceUtils.getDeviceData(this)).enqueue(deviceUpdateCallback())
    }

    /**
     * Generic so it matches whatever response type DeviceApi.update declares. Both success and
     * failure are only logged.
     */
    private fun <T> deviceUpdateCallback(): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            LogApp.d(TAG, "device update : ${response.code()}")
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            LogApp.d(TAG, "device update failed : ${t.message}")
        }
    }

    /**
     * Hands the parsed fake call to FakeRingerService as a Serializable extra under fakeCall.
     */
    private fun startCall(fakeCall: FakeCallUserData?) {
        val serviceIntent = Intent(this, FakeRingerService::class.java)
        serviceIntent.putExtra("fakeCall", fakeCall as Serializable)
        startService(serviceIntent)
    }

    /**
     * Starts SoundCallService with command "start" and the notification data under "data".
     * serviceMessage has already saved the same data in preferences.
     */
    private fun startSoundCall(data: NotificationData?) {
        val serviceIntent = Intent(this, SoundCallService::class.java)
        serviceIntent.putExtra("command", "start")
        serviceIntent.putExtra("data", data)
        startService(serviceIntent)
    }

    companion object {
        private const val TAG = "MessageService"
    }

}
