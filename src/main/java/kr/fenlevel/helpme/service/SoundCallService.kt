/*
 * Plays an escalating call sound from a foreground service. A "start" command carrying
 * NotificationData posts the notification, then a main-thread handler ticks once a second, raising
 * the music stream volume step by step and playing the sound on every second tick until 30 ticks
 * have passed. Every exit goes through the guarded stopService. It is reached from a "stop"
 * command, a write to the "service.child.call.stop" preference, a screen on/off broadcast, a
 * volume-button press caught by a remote-volume media session, loss of audio focus, or the last
 * tick. Stopping restores the saved music volume, releases the session and focus, and writes the
 * stop time that later start commands are checked against.
 */
package kr.fenlevel.helpme.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.media.VolumeProviderCompat
import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.util.Date

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SoundCallActivity
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api._model.SimpleUserData
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.SoundPlayer
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.VibratorUtils

class SoundCallService : Service() {
    val TAG = "SoundCallService"
    /**
     * Id of the foreground notification and the only id cancelled on stop; the second notification
     * posted at start uses this plus one.
     */
    var baseNotificationId = 300000
    private val binder = SoundCallBinder()
    private lateinit var notificationUtils: NotificationUtils
    private var notification: Notification? = null
    private lateinit var mHandler: Handler

    /**
     * Time in ms of the latest start request. Zero means idle; a start within 10 seconds of it
     * keeps the running ramp instead of restarting it.
     */
    private var startChildCallSound: Long = 0

    private var mediaSession: MediaSessionCompat? = null
    private lateinit var audioManager: AudioManager

    /**
     * These three are captured only when a new media session is created, so the volume restored on
     * stop is the user's level from before the ramp began.
     */
    private var ringMinVolume = 0
    private var ringMaxVolume = 100
    private var restoreMediaVolume = 0

    /**
     * Tick counter for the ramp; it is reset to 0 on restart and on stop.
     */
    private var countChildCallSound = 0

    private var lastSoundPlayId: Int? = null

    override fun onBind(intent: Intent): IBinder = binder

    // 서비스 초기화
    override fun onCreate() {
        super.onCreate()
        notificationUtils = NotificationUtils(this)
        mHandler = Handler(Looper.getMainLooper())

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        initPrefs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Harmless after an earlier stop, because stopService returns at once once isStopService
        // is set.
        stopService()
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    // Preferences 초기화
    private var prefs: SharedPreferences? = null
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private fun initPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Any write to the stop key ends the service, including the one stopChildCallSound makes.
        // The isStopService guard makes that repeat call a no-op.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            val keyString = key ?: ""
            when (keyString) {
                "service.child.call.stop" -> stopService()
            }
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    // 서비스 생성
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val command = intent?.getStringExtra("command")
        LogApp.d(TAG, "$command")
        if(command == "start") {
            val data = intent?.getSerializableExtra("data") as NotificationData?
            if (data != null) {
                // Both keys are read as Long timestamps. A start that is not newer than the last
                // stop, e.g. start 1000 and stop 1000, counts as already cancelled and shuts the
                // service down.
                val runningIntent = prefs?.getLong("service.child.call.start",0) ?: 0L
                val stopIntent    = prefs?.getLong("service.child.call.stop" ,0) ?: 0L
                if(runningIntent <= stopIntent) {
                    stopService()
                } else {
                    createCallNotification(data)
                    startChildCallSound()
                    LogApp.d(TAG, "$data")
                }
            }
        } else if(command == "stop") {
            stopService()
        }
        // With START_NOT_STICKY the system does not restart a killed service with a null intent.
        return START_NOT_STICKY
    }

    private fun createCallNotification(notificationData: NotificationData) {
        val nid = baseNotificationId
        val intent = Intent(applicationContext, SoundCallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("data", notificationData)

        // From API 31 a PendingIntent must state its mutability. Adding the flags works because
        // they are separate bits.
        val pendingFlags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The request code comes from the current time, so successive notifications usually get
        // distinct PendingIntents.
        val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, pendingFlags)

        val simpleUserType = TypeToken.get(SimpleUserData::class.java).type
        // Gson parses before any notification is posted, so malformed JSON throws before
        // startForeground is reached.
        val simpleUserData: SimpleUserData = GsonBuilder()
            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
            .create()
            .fromJson(notificationData.data, simpleUserType)

        val notificationUtils = NotificationUtils(this)
        notification = notificationUtils.createBaseNotification(nid, "_PLAY_SOUND", 0, "HIGH", pendingIntent, null, notificationData, false, null, null)
        LogApp.d(TAG, "createCallNotification !!!")
        // From API 29 the foreground type must be given, and media playback is used here.
        notification?.let { noti ->
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) startForeground(nid, noti, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            else startForeground(nid, noti)
        }

        // A second notification under nid+1, built from the same intent and data but passing true
        // where the foreground one passes false.
        notificationUtils.createBaseNotification(nid+1, "_PLAY_SOUND", 0, "HIGH", pendingIntent, null, notificationData, true, null, null)
    }

    private fun startChildCallSound() {
        // A null session means no ring is running since the last stop. The range and current
        // volume are captured before the ramp mutes the stream.
        if(mediaSession == null) {
            ringMinVolume = 0
            ringMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            restoreMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            initMediaSession()
            requestAudioFocus()
        }

        // Example: a start 4 s after the previous one only refreshes the timestamp. One 11 s
        // later, or the first one (timestamp 0), clears any pending tick so two loops never run,
        // mutes music, and schedules the first tick 1 s out.
        if (System.currentTimeMillis() - startChildCallSound > 10000) {
            mHandler.removeCallbacks(repeatChildCallSound)
            countChildCallSound = 0
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
            mHandler.postDelayed(repeatChildCallSound, 1000L)
            LogApp.d(TAG, "startChildCallSound")
            bindScreenOnOff()
        }
        startChildCallSound = System.currentTimeMillis()
    }

    private var isRegisterScreenReceiver = false
    private fun bindScreenOnOff() {
        // The flag keeps the receiver from being registered twice across restarts.
        if(isRegisterScreenReceiver) return
        isRegisterScreenReceiver = true

        val screenIntentFilter = IntentFilter()
        screenIntentFilter.addAction("android.intent.action.SCREEN_ON")
        screenIntentFilter.addAction("android.intent.action.SCREEN_OFF")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the receiver is registered with an explicit not-exported flag.
            registerReceiver(screenReceiver, screenIntentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(screenReceiver, screenIntentFilter)
        }
    }
    private fun unbindScreenOnOff() {
        if(isRegisterScreenReceiver) {
            isRegisterScreenReceiver = false
            // Unregistering is wrapped so a failure here does not stop the rest of the teardown.
            try{
                unregisterReceiver(screenReceiver)
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Turning the screen on or off counts as the user noticing the call and ends it.
            if (intent?.action == Intent.ACTION_SCREEN_ON ||
                intent?.action == Intent.ACTION_SCREEN_OFF) {
                stopService()
            }
        }
    }

    private val repeatChildCallSound = Runnable {
        // The volume comes from the count before the increment. Examples: count 1 gives 0, count 4
        // gives 3*100/15 = 20, count 13 gives 12*100/15 = 80, and 15 or more gives 100.
        val currentVolume = when(countChildCallSound) {
            in 0..0 -> 0
            in 1..14 -> ((countChildCallSound - 1) * 100.0f / 15).toInt()
            else -> 100
        }
        countChildCallSound += 1
        repeatChildCallSound(currentVolume)
    }

    private fun repeatChildCallSound(currentVolume: Int) {
        // Only even counts after the increment play sound and vibrate, so ticks 2, 4, …, 30 give
        // 15 plays about two seconds apart.
        when(countChildCallSound%2) {
            0 -> {
                val vol = convertToVolumeRange(currentVolume, ringMinVolume, ringMaxVolume)
                LogApp.d(TAG, "convertToVolumeRange $ringMinVolume ~ $ringMaxVolume = ${vol}")
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0)
                val audioAttrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                lastSoundPlayId = SoundPlayer.getInstance(audioAttrs).play(this, R.raw.sound_call, 1.0f)
                VibratorUtils.vibrator(this, 1000L)
            }
            else -> {}
        }
        // Tick 30 plays its sound and then ends the service, roughly 30 seconds after the ramp
        // starts.
        if(countChildCallSound >= 30) {
            stopService()
        } else {
            mHandler.postDelayed(repeatChildCallSound, 1000L)
        }
    }

    private var isStopService = false
    fun stopService() {
        // One-shot guard that nothing here resets, so each service instance stops only once and
        // re-entrant calls from listeners return at once.
        if(isStopService) return
        isStopService = true
        stopChildCallSound()
        // STOP_FOREGROUND_REMOVE also removes the foreground notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) stopForeground(Service.STOP_FOREGROUND_REMOVE)
        else @Suppress("DEPRECATION") stopForeground(true)
        stopSelf()
    }
    fun stopChildCallSound() {
        // Only restore the media volume if it was saved when the sound started
        if (mediaSession != null) {
            // Puts back the level saved in startChildCallSound, undoing every ramp step.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreMediaVolume, 0)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            else @Suppress("DEPRECATION") audioManager.abandonAudioFocus(audioFocusChangeListener)
        }
        // The session is marked stopped and inactive before release, so it gives up volume-key
        // routing.
        val state = PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_STOPPED, 0L, 0f).build()
        mediaSession?.setPlaybackState(state)
        mediaSession?.isActive = false
        mediaSession?.release()
        unbindScreenOnOff()
        NotificationUtils.cancelNotification(this, baseNotificationId)
        mHandler.removeCallbacks(repeatChildCallSound)
        lastSoundPlayId?.let { SoundPlayer.getInstance().stop(it) }
        lastSoundPlayId = null
        mediaSession = null
        countChildCallSound = 0
        startChildCallSound = 0
        // Records the stop time. onStartCommand rejects any start whose stored start time is not
        // later than this.
        SharedUtils.put(prefs, "service.child.call.stop", System.currentTimeMillis())
    }

    // 1. Audio 제어를 위한 MediaSession 초기화
    private fun initMediaSession() {
        mediaSession = MediaSessionCompat(this, "SoundCallVolumeControl").apply {
            setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0f)
                    .build()
            )
            isActive = true
            // Remote playback sends volume key presses to the provider while the session is active
            // and playing, so they reach onAdjustVolume instead of changing the stream.
            setPlaybackToRemote(getVolumeProvider())
        }
    }

    private var focusRequest: AudioFocusRequest? = null
    private var isAudioFocus = false

    private fun requestAudioFocus(): Boolean {
        val isGranted = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // API 26 이상 권장 방식
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA) // 또는 USAGE_NOTIFICATION
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            // Delayed gain is refused, so the request is either granted now or fails. Focus
            // changes are delivered on the main-looper handler.
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(false)
                .setOnAudioFocusChangeListener(audioFocusChangeListener, audioFocusHandler)
                .build()

            // The result is only logged and returned; ringing goes ahead whether or not focus is
            // granted.
            audioManager.requestAudioFocus(focusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            // 하위 API
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
        LogApp.d(TAG, "isGranted : ${if(isGranted) "TRUE" else "FALSE"}")
        return isGranted
    }

    // 2. 물리적 볼륨 버튼 입력 감시 (MediaSessionCompat.Callback 대신 VolumeProvider 사용)
    private fun getVolumeProvider(): VolumeProviderCompat {
        val volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Relative control reports presses as directions. The max and current values are read
        // once, when the session is built.
        return object : VolumeProviderCompat(
            VolumeProviderCompat.VOLUME_CONTROL_RELATIVE,
            volumeMax,
            volumeCurrent
        ) {
            // 사용자가 볼륨 버튼을 눌렀을 때 호출
            override fun onAdjustVolume(direction: Int) {
                // Either volume direction dismisses the call. Other directions, such as
                // ADJUST_SAME, do nothing.
                super.onAdjustVolume(direction)
                try {
                    if (direction == AudioManager.ADJUST_RAISE) {
                        LogApp.d(TAG, "VolumeProviderCompat : Volume UP $direction")
                        stopService()
                    } else if (direction == AudioManager.ADJUST_LOWER) {
                        LogApp.d(TAG, "VolumeProviderCompat : Volume DOWN $direction")
                        stopService()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        LogApp.d(TAG, "focusChange : $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, // 제어권 획득 (재생/재개)
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                isAudioFocus = true
            }

            // A duck request keeps the flag true, so another app's short sound does not end the
            // call.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                isAudioFocus = true
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS -> {
                isAudioFocus = false
            }
        }
        // Values not listed above leave the flag unchanged. Only a full or transient loss leads to
        // a stop.
        if(!isAudioFocus) {
            stopService()
        }
    }

    private val audioFocusHandler = Handler(Looper.getMainLooper())

    private fun convertToVolumeRange(value: Int, minValue: Int, maxValue: Int): Int {
        // Maps a 0..100 percentage onto the stream range, truncating. Example: value 50 with range
        // 0..15 gives 0 + (15 * 0.5).toInt() = 7.
        return minValue + ((maxValue - minValue) * (value / 100.0)).toInt()
    }

    inner class SoundCallBinder : Binder() {
        /**
         * A bound client gets the service instance itself and can call stopService or
         * stopChildCallSound directly.
         */
        val service: SoundCallService
            get() = this@SoundCallService
    }
}
