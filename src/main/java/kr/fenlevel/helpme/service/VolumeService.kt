/*
 * Watches hardware volume-key presses from a foreground service and starts HelpService once a
 * pattern set in preferences is met: either a number of presses, or, when the sensitivity value is
 * over 1000, a hold lasting that many milliseconds. Below Android S, presses arrive through a
 * remote-playback media session's volume provider while the service holds audio focus; otherwise,
 * or after another player takes focus, they arrive as volume-change broadcasts. Both paths feed
 * checkVolume, which filters presses by their spacing and hands off to checkHelpMe for counting or
 * timing. The music volume is kept off its limits so each press still changes it, and the service
 * stops itself when login or the service preference is off.
 */
package kr.fenlevel.helpme.service

import android.app.Notification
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

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.config.SettingConfig
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.TimeChecker
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.NotificationManagerUtils
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.VibratorUtils

/**
 * Bound clients reach this running instance through VolumeBinder.
 */
class VolumeService : Service() {
    val TAG = "VolumeService"

    /**
     * Number of presses in the current series; runnableResetHelpCount clears it once 2 seconds
     * pass without a press.
     */
    private var helpCount = 0

    /**
     * Running total that is written to "volume.event" on each accepted press in count mode; it is
     * not reset while the instance lives.
     */
    private var eventCount: Int = 0
    private var prefs: SharedPreferences? = null
    private var isRegistered = false
    private var notifyId = 1003
    private lateinit var notification : Notification
    /**
     * Holds either a required press count or, above 1000, a hold time in milliseconds; it is
     * re-read from preferences before each use, so setting changes apply without a restart.
     */
    private var volumeCount = SettingConfig.defaultVolumeValue.toInt()

    /**
     * Latches once help has been triggered, so further presses cannot trigger it again in this
     * instance.
     */
    private var isHelpMe = false

    /**
     * Set just before the service nudges a volume itself, so the broadcast caused by that nudge is
     * recognised and not counted as a press.
     */
    private var isForceVolumeChange = false

    /**
     * timeCheckerClick measures the gap between consecutive presses; timeCheckerKeep measures how
     * long a hold has lasted in the over-1000 mode.
     */
    private val timeCheckerClick = TimeChecker()
    private val timeCheckerKeep = TimeChecker()

    private var mediaSession: MediaSessionCompat? = null
    internal lateinit var audioManager: AudioManager
    /**
     * Main-looper handler that schedules the reset of the press count.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    // audio focus
    private lateinit var focusRequest : AudioFocusRequest
    /**
     * Focus-change callbacks are delivered on the main looper.
     */
    private val audioFocusHandler = Handler(Looper.getMainLooper())

    // other music player
    private var isHelpMeAudioFocus = false

    // binder
    private val binder = VolumeBinder()

    /**
     * Lets a bound component call into this running instance directly.
     */
    inner class VolumeBinder : Binder() {
        fun getService() : VolumeService = this@VolumeService
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

        // Returns before audioManager is set and before going foreground when the user is logged
        // out or the service preference is off; checkStopService has already asked the service to
        // stop.
        if (checkStopService()) return

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        // foreground service
        notification = createNotification()
        // From Android R the foreground service type is declared as media playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(
                notifyId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(notifyId, notification)
        }

        isHelpMe = false

        // Below Android S the service owns a media session and audio focus, so volume keys go to
        // its provider. On S and later neither is set up, isHelpMeAudioFocus stays false, and
        // every press comes through volumeReceiver.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            initMediaSession()
            requestAudioFocus()
        }

        try {
            val streamMaxVolume: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

            // Example with max 15: a stream at 15 is lowered to 14 and one at 0 is raised to 1, so
            // the first press in either direction still changes the volume and yields a broadcast.
            // Adjustments happen only while NotificationManagerUtils reports the permission.
            if (streamMaxVolume <= streamVolume && NotificationManagerUtils.hasPermission(this))
            {
                isForceVolumeChange = true
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            }

            if (streamVolume <= 0 && NotificationManagerUtils.hasPermission(this))
            {
                isForceVolumeChange = true
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // register Receiver
        val filter = IntentFilter()
        // This broadcast carries the stream type and the new and previous values as extras, which
        // volumeReceiver reads.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             // From Android 13 the receiver is registered with an explicit not-exported flag.
             registerReceiver(volumeReceiver, filter, RECEIVER_NOT_EXPORTED)
         } else {
             registerReceiver(volumeReceiver, filter)
         }
         // Tracks registration so that onDestroy unregisters only a receiver that was actually
         // registered.
         isRegistered = true

        // Gives the hold timer a start point before the first press arrives.
        timeCheckerKeep.startTime()

        val context = this
        // Without the permission the user is prompted. The first callback opens the notification
        // policy access settings as a new task, which is needed when starting an activity from a
        // service context. The second callback stops the service.
        if (!NotificationManagerUtils.hasPermission(context)) {
            DialogUtils.message(context, "방해금지 허용요청", "볼륨버튼 구조요청을 위해 방해금지모드를 허용해 주세요.\n(다음화면 목록에서 도와줘를 찾아 선택후 허용해 주세요)", { _, _ ->
                val intent =
                    Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intent)
            }, {
                stopSelf()
            }, null, true)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A "stop" command removes the foreground notification and stops the service; any other
        // start keeps it running, and START_STICKY asks the system to recreate it if it is killed.
        if (intent?.getStringExtra("command") == "stop") {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                stopForeground(true)
            }
            stopSelf()
        }

        return START_STICKY
    }

    /**
     * The notification text embeds the label for the current sensitivity, taken from
     * getVolumeSensitivityText.
     */
    private fun createNotification(): Notification {
        val message = "버튼을 " + getVolumeSensitivityText()+ " 눌러 구조요청을 할 수 있습니다."

        return NotificationUtils.generateNotification(this, "channel.service", "버튼구조 서비스 실행중", message);
    }

    /**
     * Returns false only when both user.isLogin and volume.service are true, with missing values
     * counted as false. Otherwise it removes the foreground notification, requests a stop and
     * returns true.
     */
    private fun checkStopService(): Boolean {
        val isLogin = prefs?.getBoolean("user.isLogin", false) ?: false
        val serviceYn = prefs?.getBoolean("volume.service", false) ?: false

        if(isLogin && serviceYn) {
            return false
        }

        // 서비스 중지 및 리소스 삭제
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        stopSelf()

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (isRegistered) unregisterReceiver(volumeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isRegistered = false
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        // Drops the pending count reset and any other queued messages, so nothing runs after
        // destruction.
        updateHandler.removeCallbacks(runnableResetHelpCount)
        updateHandler.removeCallbacksAndMessages(null)

        // Releasing the session ends the remote volume routing set up in initMediaSession.
        mediaSession?.release()
        mediaSession = null
        // The focus taken below Android S is given back, so other apps' audio is not left
        // interrupted.
        if (::focusRequest.isInitialized) audioManager.abandonAudioFocusRequest(focusRequest)

        // remove service
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        stopSelf()
    }


    private fun showOtherMusicPlayerMessage() {
        // Runs on focus loss and only re-reads the sensitivity; from then on presses are handled
        // through volumeReceiver.
        volumeCount = getVolumeCount()
    }

    private fun getVolumeSensitivityText(): String? {
        val sensitivity = prefs?.getString("volume.sensitivity", SettingConfig.defaultVolumeValue)
            ?: SettingConfig.defaultVolumeValue

        // SettingConfig.volumes and the volumeSensitivity resource array are read in parallel: the
        // stored value's position in the first selects the label in the second, and a value not in
        // the list gives null.
        val volumeSensitivity = resources.getStringArray(R.array.volumeSensitivity)
        val index = SettingConfig.volumes.indexOf(sensitivity)

        if (index > -1) {
            return volumeSensitivity[index]
        }

        return null
    }

    private fun getVolumeCount(): Int {
        val sensitivity = prefs?.getString("volume.sensitivity", SettingConfig.defaultVolumeValue)
            ?: SettingConfig.defaultVolumeValue

        // Example: "5" means 5 presses, while "3000" is treated by the callers as a 3000 ms hold.
        // Values below minVolumeValue are raised to it.
        var sensitivityInt = Integer.parseInt(sensitivity)
        if (sensitivityInt < SettingConfig.minVolumeValue) {
            sensitivityInt = SettingConfig.minVolumeValue
        }

        return sensitivityInt
    }

    private fun initMediaSession() {
        // The session reports a playing state, is made active and uses remote playback, so
        // relative volume-key steps arrive at the provider from getVolumeProvider.
        mediaSession = MediaSessionCompat(this, "VolumeControl" ).apply {
            val state = PlaybackStateCompat.Builder()
                .setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    0,
                    0.0f
                ) // no state position updates needed -- we're in volume remote mode
                .build()
            setPlaybackState(state)
            setActive(true)

            // In order to receive the events we are looking for, the remote playback
            // property needs to be configured
            setPlaybackToRemote(getVolumeProvider())
        }
    }

    // request audio focus
    private fun requestAudioFocus() : Boolean {
        // Set before asking, so volumeReceiver ignores broadcasts from here on even if the request
        // is refused; only a later loss callback clears it.
        isHelpMeAudioFocus = true

        val isGranted : Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26이상 api
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            // Requests lasting focus without delayed gain. The request is kept in focusRequest so
            // onDestroy can abandon it; below O the legacy listener call is used and nothing is
            // stored.
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(false) // 지연 허용 안함
                .setOnAudioFocusChangeListener(audioFocusChangeListener, audioFocusHandler)
                .build()

            audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }

        LogApp.d(TAG, "isGranted : ${if(isGranted) "TRUE" else "FALSE"}")

        return isGranted
    }

    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        LogApp.d(TAG, "focusChange : $focusChange")
        // A full or transient loss means another player holds focus, so the flag is cleared and
        // volumeReceiver takes over. A duck-only loss and any gain keep the provider path.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                isHelpMeAudioFocus = true
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                isHelpMeAudioFocus = false
                showOtherMusicPlayerMessage()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                isHelpMeAudioFocus = false
                showOtherMusicPlayerMessage()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                isHelpMeAudioFocus = true
            }
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                isHelpMeAudioFocus = true
            }
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                isHelpMeAudioFocus = true
            }
        }
    }

    private fun checkHelpMe() {
        // Each press pushes the reset back to 2 seconds after the latest press, so presses must
        // come less than 2 seconds apart to add up.
        helpCount++

        updateHandler.removeCallbacks(runnableResetHelpCount)
        updateHandler.postDelayed(runnableResetHelpCount, 2000)

        volumeCount = getVolumeCount()

        // Hold mode: the first press of a series starts the hold timer with a short vibration.
        // Help is triggered once the elapsed time reaches volumeCount, for example 3000 ms of
        // presses arriving less than 600 ms apart.
        if (volumeCount > 1000) {
            if (helpCount == 1) {
                timeCheckerKeep.startTime()
                VibratorUtils.vibrator(applicationContext, 10);
            }

            val elapsedTime = timeCheckerKeep.elapsedTime()
            LogApp.d(TAG, "elapsedTime : $elapsedTime / volumeCount : $volumeCount")

            if (elapsedTime >= volumeCount)
            {
                // When app.sensor.test is true the pattern is still recognised but help is not
                // triggered.
                if (!isHelpMe && !(prefs?.getBoolean("app.sensor.test", false) ?: false)) {
                    helpMe()
                }
            }
        } else {

            LogApp.d(TAG, "helpCount : $helpCount")

            // Count mode example: with volumeCount 5, the fifth press, each within 2 seconds of
            // the previous one, triggers help.
            if (helpCount >= volumeCount)
            {
                if (!isHelpMe && !(prefs?.getBoolean("app.sensor.test", false) ?: false))
                    helpMe() // 최종 카운트에 도달된경우
            }
        }
    }

    private fun helpMe() {
        if (isHelpMe) {
            return
        }
        isHelpMe = true

        // service on
        startHelpMeService()

        LogApp.d(TAG, "isHelpMe : $isHelpMe")
    }

    val runnableResetHelpCount : Runnable = Runnable {
        resetHelpCount()
    }

    private fun resetHelpCount() {
        helpCount = 0
    }

    private fun startHelpMeService() {
        val context = this
        // HelpService is started with helpType "Button" only when it is not already running; this
        // service stops itself either way, so volume monitoring ends once help is triggered.
        if (!ServiceUtils.isServiceRunning(context, HelpService::class.java)) {
            val helpIntent = Intent(context, HelpService::class.java)
            helpIntent.putExtra("helpType", "Button")
            startService(helpIntent)
        }
        stopSelf()
    }

    val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == "user.isLogin") {
            checkStopService()
        }
    }

    internal fun checkVolume(currentVolume : Int) {
        LogApp.d("VolumeProviderCompat", "currentVolume : $currentVolume")

        volumeCount = getVolumeCount()

        // The gap since the previous call is read and the click timer restarted, so each call
        // measures from the last one; the first call measures from the timer's initial state.
        val elapsedTime = timeCheckerClick.elapsedTime()
        timeCheckerClick.startTime()

        LogApp.d("VolumeProviderCompat", "elapsedTime : $elapsedTime")

        // Gaps under 150 ms count only in hold mode, where closely spaced events belong to one
        // hold. In count mode such presses are dropped.
        if (elapsedTime < 150) {
            if (volumeCount > 1000) {
                checkHelpMe()
            } else {
                LogApp.d("VolumeProviderCompat", "너무 빠른 볼륨 버튼 요청으로 건너뜀")
            }

            return
        } else {
            if (volumeCount > 1000) {

                // In hold mode a gap over 600 ms is treated as the start of a new hold and
                // restarts the timer; gaps of 150–600 ms continue the hold.
                if (elapsedTime > 600) {
                    timeCheckerKeep.startTime()
                } else {
                    checkHelpMe()
                }
            } else {
                // The post-increment stores the total from before this press and then increases
                // it.
                SharedUtils.put(prefs, "volume.event", eventCount++)
                VibratorUtils.vibrator(applicationContext, 10);

                checkHelpMe()
            }
        }
    }

    private val volumeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // While the provider path is active its own stream adjustment also produces this
            // broadcast, so ignoring it keeps a press from being counted twice.
            if (isHelpMeAudioFocus) return

            // A missing extra reads as 0.
            val streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0)

            var isMatched = false
            isMatched = when (intent.action) {
                "android.media.VOLUME_CHANGED_ACTION" -> streamType == AudioManager.STREAM_MUSIC ||
                        streamType == AudioManager.STREAM_ALARM ||
                        streamType == AudioManager.STREAM_NOTIFICATION ||
                        streamType == AudioManager.STREAM_VOICE_CALL ||
                        streamType == AudioManager.STREAM_RING ||
                        streamType == AudioManager.STREAM_SYSTEM ||
                        streamType == AudioManager.STREAM_DTMF
                else -> false
            }

            if (!isMatched) return

            val volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
            val prevVolume = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0)

            // Broadcasts where the value did not change are skipped.
            if (volume != prevVolume) {
                val streamMaxVolume: Int = audioManager.getStreamMaxVolume(streamType)
                val currentVolume = intent.extras!!["android.media.EXTRA_VOLUME_STREAM_VALUE"] as Int

                // Example with max 15: a press from 14 to 15 is counted, then the clamp below
                // lowers the stream to 14 and sets the flag. The resulting broadcast, at 14 (max −
                // 1), clears the flag instead of being counted. A value of 1 matches the raise
                // from 0.
                if (isForceVolumeChange && (currentVolume == 1 || currentVolume == streamMaxVolume - 1))
                {
                    isForceVolumeChange = false
                }
                else
                {
                    if (volume > prevVolume) {
                        LogApp.d(TAG, "BroadcastReceiver : Volume UP")
                    } else if (volume < prevVolume) {
                        LogApp.d(TAG, "BroadcastReceiver : Volume DOWN")
                    }

                    checkVolume(currentVolume)
                }

                try {
                    // Applies the same edge clamp as onCreate, but to whichever stream changed.
                    if (streamMaxVolume <= currentVolume)
                    {
                        if (NotificationManagerUtils.hasPermission(this@VolumeService)) {
                            isForceVolumeChange = true;
                            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                        }
                    }

                    if (currentVolume <= 0)
                    {
                        if (NotificationManagerUtils.hasPermission(this@VolumeService)) {
                            isForceVolumeChange = true;
                            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun getVolumeProvider() : VolumeProviderCompat {
        val volumeState = VolumeProviderCompat.VOLUME_CONTROL_RELATIVE
        // The provider mirrors the music stream's range and level and uses relative control, so it
        // receives up and down steps rather than absolute values.
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        return object : VolumeProviderCompat(volumeState, maxVolume, currentVolume) {
            override fun onAdjustVolume(direction: Int) {
                super.onAdjustVolume(direction)

                // Marks the provider path as active so volumeReceiver ignores the broadcast caused
                // by the adjustment below.
                isHelpMeAudioFocus = true

                val streamType = AudioManager.STREAM_MUSIC
                // Read before the adjustment, so the provider reports the level from before the
                // press.
                val currentVolume = audioManager.getStreamVolume(streamType)

                try {
                    // Direction 1 raises and −1 lowers the real music stream by one step; any
                    // other value leaves the stream alone and is not counted.
                    if (direction == 1) {
                        LogApp.d(TAG, "VolumeProviderCompat : Volume UP $direction")
                        if (NotificationManagerUtils.hasPermission(this@VolumeService)) {
                            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                        }
                    }
                    else if (direction == -1) {
                        LogApp.d(TAG, "VolumeProviderCompat : Volume DOWN $direction")
                        if (NotificationManagerUtils.hasPermission(this@VolumeService)) {
                            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                setCurrentVolume(currentVolume)

                if (direction == 1 || direction == -1) {
                    // getCurrentVolume returns the value just set, which is the level from before
                    // the adjustment.
                    checkVolume(getCurrentVolume())
                }
            }
        }
    }
}
