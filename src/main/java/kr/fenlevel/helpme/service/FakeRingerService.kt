/*
 * Simulates an incoming phone call. When started with a serialized FakeCallUserData extra, it
 * plays the default ringtone, posts a custom call-style notification under notificationId, posts a
 * separate text notification under id 500001, and promotes itself to the foreground. The hangUP
 * runnable ends the call: it marks the text notification as missed, stops the ringtone, writes a
 * finish timestamp, leaves the foreground and stops the service. hangUP runs after 30 seconds, or
 * whenever the "fake.call.finish" preference changes; the isCalling flag makes any repeated run a
 * no-op. Bound clients reach the instance through FakeRingerBinder.
 */
package kr.fenlevel.helpme.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews

import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager

import com.bumptech.glide.request.target.NotificationTarget

import java.util.Locale

import kr.fenlevel.helpme.FakeRingerActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.api._model.FakeCallUserData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.receiver.CallNotificationReceiver
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils

class FakeRingerService : Service() {

    val TAG = "FakeRingerService"
    private var appUser: AppUser? = null
    private var permission: PermissionUtils? = null
    private var prefs: SharedPreferences? = null
    /**
     * Created in onCreate from the default URI for RingtoneManager.TYPE_ALL, started in
     * onStartCommand, and stopped by stopRinging or onDestroy.
     */
    private var ringtone: Ringtone? = null
    /**
     * Both handlers post to the main looper. handler schedules hangUP, while handlerLooper is only
     * cleared in onDestroy.
     */
    private val handlerLooper = Handler(Looper.getMainLooper())
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the call notification built by createCallNotification. While it is null,
     * initNotification skips startForeground.
     */
    private var notification: Notification? = null

    private var layoutBlindScreenView: View? = null
    /**
     * notificationView is the collapsed layout and is the one that receives the button intents and
     * the contact photo. notificationView2 is the expanded layout and is built only on Android S
     * and later.
     */
    private var notificationView: RemoteViews? = null
    private var notificationView2: RemoteViews? = null
    private lateinit var inflateService: LayoutInflater
    private var windowManager: WindowManager? = null
    /**
     * Set true when a call starts and false inside hangUP. It keeps a second start from resetting
     * the timer and a second hangUP from repeating the teardown.
     */
    private var isCalling: Boolean = false
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var currentRingerVolume: Int = 0
    private var currentRingerMode: Int = 0
    private var currentMediaVolume: Int = 0

    private val binder = FakeRingerBinder()
    override fun onBind(intent: Intent): IBinder {
        return binder
    }


    /**
     * Runs on the main looper. It writes the timestamp under the same key the prefs listener
     * watches, so the listener may post hangUP again, but by then isCalling is false and nothing
     * happens. STOP_FOREGROUND_REMOVE is used on N and later, and the boolean overload of
     * stopForeground on older versions.
     */
    private val hangUP = Runnable {
        if (isCalling) {
            updateNotificationText()
            stopRinging()
            SharedUtils.put(prefs,"fake.call.finish",System.currentTimeMillis())
            isCalling = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                stopForeground(true)
            }
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogApp.d(TAG, "FakeRingerService 가 시작됨")
        inflateService = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        layoutBlindScreenView = inflateService.inflate(R.layout.layout_blind_screen, null)
        appUser = AppUser(applicationContext)
        permission = PermissionUtils(this)

        val tone = RingtoneManager.TYPE_ALL
        val defaultRingtone = android.media.RingtoneManager.getDefaultUri(tone)
        ringtone = RingtoneManager.getRingtone(applicationContext,defaultRingtone)

        initPrefs()
    }
    /**
     * Id for the foreground call notification; the text notification uses 500001 instead.
     */
    var notificationId = 500000

    /**
     * While a call is active, further start commands do nothing, so the 30-second hang-up timer is
     * not restarted. START_NOT_STICKY means the service is not recreated if the system kills it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if( isCalling ) {

        } else {
            isCalling = true;
            initNotification(intent)
            ringtone?.play()
            // Clears any pending hangUP first so only one delayed hang-up is queued.
            handler.removeCallbacks(hangUP)
            handler.postDelayed(hangUP, 30 * 1000L)
        }

        return START_NOT_STICKY
    }

    private fun initPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // The key can be null, which is mapped to an empty string so it never matches. Any change
        // to "fake.call.finish", including one from another component, ends the call.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if( (key ?:"") == "fake.call.finish") {
                handler.post(hangUP)
            }
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    private fun initNotification(intent: Intent?) {
        // A missing or absent extra gives null. In that case hangUP is posted rather than run
        // directly, so it executes after onStartCommand returns, while isCalling is already true.
        val fakeCall: FakeCallUserData? = intent?.getSerializableExtra("fakeCall") as FakeCallUserData?
        if (fakeCall == null) handler.post(hangUP)
        if (fakeCall != null) {
            createCallNotification(fakeCall)
            createCallTextNotification(fakeCall)
        }
        // On Q and later a foreground service type must be passed, so that overload is chosen
        // there.
        notification?.let {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> startForeground(
                    notificationId,
                    it,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
                else -> startForeground(notificationId, it)
            }
        }
    }


    /**
     * Lets a bound client call methods such as stopRinging directly on this service instance.
     */
    inner class FakeRingerBinder : Binder() {
        fun getService(): FakeRingerService = this@FakeRingerService
    }

    /**
     * Rewrites only the text notification with id 500001 to the missed-call text. If that
     * notification has already been dismissed, nothing is posted.
     */
    fun updateNotificationText() {
        val notification = NotificationUtils.findActiveNotification(this,500001)
        if (notification != null) {
            val builder = NotificationUtils.getNotificationBuilder(this,notification)
            builder?.let {
                it.setContentText("구조요청 알림전화 부재중.")
                val oNotify = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                oNotify.notify(500001, it.build())
            }
        }
    }

    fun stopRinging() {
        ringtone?.stop()
    }

    /**
     * Cancels the call notification, drops every queued callback on both handlers, and unregisters
     * the listener so that no hangUP is posted after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        val manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId)
        handler.removeCallbacks(hangUP)
        handler.removeCallbacksAndMessages(null)
        handlerLooper.removeCallbacksAndMessages(null)
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        ringtone?.stop()
        notification = null
        ringtone = null
        notificationView = null
        appUser = null
        prefsListener = null
        prefs = null
        LogApp.d(TAG, "FakeRingerService 가 종료됨")
    }

    /**
     * If notification 500001 is still showing, its builder is reused and only the title and text
     * change. Otherwise a new one is created on the "_CALL_TEXT" channel with the "LOW" setting
     * passed to NotificationUtils.
     */
    fun createCallTextNotification(fakeCall: FakeCallUserData) {
        val channelId = "_CALL_TEXT"

        val notification = NotificationUtils.findActiveNotification(this, 500001)

        val name = fakeCall.user?.name
        LogApp.d(TAG, "FakeRingerService Calling : ${name}")

        if( notification != null ) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationBuilder = NotificationUtils.getNotificationBuilder(this,notification)
            notificationBuilder?.let {
                it.setContentTitle(name + "님의 구조요청").setContentText("구조요청 알림전화가 왔습니다.")
                notificationManager.notify(500001, it.build())
            }
        } else {
            val pushData = NotificationData(
                "", "",
                "${name}님의 구조요청",
                "구조요청 알림전화가 왔습니다.",
                null
            )

            // NEW_TASK combined with CLEAR_TASK opens SplashActivity in a fresh task, replacing
            // any existing task.
            val intent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // From Android S onward every PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is added there.
            val pendingIntent = PendingIntent.getActivity(this, 1000, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationUtil = NotificationUtils(this)
            notificationUtil.createBaseNotification(
                500001,
                channelId,
                0,
                "LOW",
                pendingIntent,
                null,
                pushData,
                true,
                null, null
            )
        }
    }

    fun createCallNotification(fakeCall: FakeCallUserData) {
        val channelId = "_CALL"
        val intent = Intent(applicationContext, FakeRingerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("user", fakeCall)
        }
        // The request code comes from the current time, keeping only the low 32 bits, so it
        // differs between calls. That keeps FLAG_UPDATE_CURRENT from overwriting the extras of an
        // earlier call's PendingIntent.
        val requestCode = System.currentTimeMillis().toInt()
        val flag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(this, requestCode, intent, flag)
        LogApp.d("FakeRingerService", "phone : ${fakeCall.user?.phone}, name : ${fakeCall.user?.name}")
        // On S and later, separate collapsed and expanded layouts are built; older versions get a
        // single layout. Each layout shows the name twice and the phone number formatted for the
        // Korean country code.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            notificationView = RemoteViews(packageName, R.layout.fakecall_notification_new).apply {
                setTextViewText(R.id.callerName, fakeCall.user?.name)
                setTextViewText(R.id.callerPhotoName, fakeCall.user?.name)
                setTextViewText(
                    R.id.phoneNumber,
                    PhoneNumberUtils.formatNumber(fakeCall.user?.phone, Locale.KOREA.country)
                )
            }
            notificationView2 = RemoteViews(packageName, R.layout.fakecall_notification_new_big).apply {
                setTextViewText(R.id.callerName, fakeCall.user?.name)
                setTextViewText(R.id.callerPhotoName, fakeCall.user?.name)
                setTextViewText(
                    R.id.phoneNumber,
                    PhoneNumberUtils.formatNumber(fakeCall.user?.phone ?: null, Locale.KOREA.country)
                )
            }
        } else {
            notificationView = RemoteViews(packageName, R.layout.fakecall_notification).apply {
                setTextViewText(R.id.callerName, fakeCall.user?.name)
                setTextViewText(R.id.callerPhotoName, fakeCall.user?.name)
                setTextViewText(
                    R.id.phoneNumber,
                    PhoneNumberUtils.formatNumber(fakeCall.user?.phone ?: null, Locale.KOREA.country)
                )
            }
        }

        // Wires the answer, action and end buttons to broadcasts; this must happen before the
        // notification is built from notificationView.
        setNotificationClickEvent("callActionAnswer", R.id.callActionAnswer, fakeCall)
        setNotificationClickEvent("callActionButton", R.id.callActionButton, fakeCall)
        setNotificationClickEvent("endCall", R.id.endCall, fakeCall)
        val pushData = NotificationData("", "", "", "", null)

        // Built on the "_CALL" channel with the "FULLSCREEN_CALL" setting, using notificationView
        // and notificationView2 as the custom views. The result is stored before the photo load
        // starts, because setContactImage needs the built notification.
        val newNotification = NotificationUtils(this).createNewNotification(
            notificationId,
            channelId,
            0,
            "FULLSCREEN_CALL",
            pendingIntent,
            null, pushData, false, null, notificationView, notificationView2, true, true
        )
        notification = newNotification
        newNotification?.let { setContactImage(fakeCall, it) }
    }

    private fun setContactImage(fakeCall: FakeCallUserData, notification: Notification) {
        // Uses the uid of the first photo, falling back to an empty uid when the user has no
        // photos, and formats it into ApiConfig.IMAGE_URL with the size "400x400".
        val firstUid = fakeCall.user?.photos?.firstOrNull()?.uid ?: ""
        val imageUrl = String.format(ApiConfig.IMAGE_URL(this), "400x400", firstUid)
        LogApp.d("FakeRingerService", "imageUrl : ${imageUrl}")
        // The image is loaded only when POST_NOTIFICATIONS is granted. NotificationTarget places
        // the bitmap into contactPhoto in notificationView and re-posts the notification under
        // notificationId once it arrives.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
        } else {
            val target =
                NotificationTarget(
                    this,
                    R.id.contactPhoto,
                    notificationView,
                    notification,
                    notificationId
                )
            ImageUtils.imageContactPhoto(this, imageUrl, target)
        }
    }


    /**
     * All three intents share request code 0 but carry different actions, so Intent.filterEquals
     * treats them as three separate PendingIntents. The extras carry the clicked view id and the
     * caller data to CallNotificationReceiver.
     */
    private fun setNotificationClickEvent(action: String, res: Int, fakeCall: FakeCallUserData) {
        val intent = Intent(this, CallNotificationReceiver::class.java)
        intent.action = action
        intent.putExtra("action", res)
        intent.putExtra("fakeCall", fakeCall)
        val flag =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent =
            PendingIntent.getBroadcast(this, 0, intent, flag)
        // Only the collapsed view receives the click handlers.
        notificationView?.setOnClickPendingIntent(res, pendingIntent)
    }
}
