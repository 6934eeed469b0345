/*
 * Shows a full-screen alert over the lock screen for an incoming sound-call notification and keeps
 * it up until a stop time is written to preferences. The start and stop timestamps in preferences
 * are the shared state: onCreate closes at once if stop is already at or after start, the finish
 * button writes stop, and the listener set up in initPrefs reacts to that write by finishing.
 * onDestroy removes the listener, writes stop again and releases the proximity wake lock taken in
 * onCreate. The message shown comes from the serialized NotificationData in the launching intent,
 * whose data field is parsed as JSON.
 */
package kr.fenlevel.helpme

import android.app.KeyguardManager
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.WindowManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.Date
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api._model.SoundCallData
import kr.fenlevel.helpme.databinding.ActivitySoundCallBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils

class SoundCallActivity : BaseActivity() {

    lateinit var binding: ActivitySoundCallBinding

    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var wakeLock: PowerManager.WakeLock? = null

    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)

        // Missing keys or null prefs read as 0, which the check below treats as no recorded call.
        // For example, start=1000 and stop=1500 closes the screen, while start=2000 and stop=1500
        // keeps it open.
        val start = getPrefs()?.getLong("service.child.call.start", 0L) ?: 0L
        val stop = getPrefs()?.getLong("service.child.call.stop", 0L) ?: 0L
        LogApp.d("SoundCallActivity", "SoundCallActivity $start $stop")

        // The call was already stopped after it started
        if (start > 0 && stop > 0 && start <= stop) {
            finish()
            return
        }

        window.addFlags(
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This asks the system to dismiss the keyguard on API 26 and up; the O_MR1 branch
            // below asks again along with the window setters.
            keyguardManager.requestDismissKeyguard(this, null)
        }

        binding = ActivitySoundCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initPrefs()

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // A proximity wake lock turns the screen off while something covers the sensor, such as a
        // face during the call.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
            "SoundCallTag"
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // With reference counting off, the single release in onDestroy frees the lock no matter
        // how often it was acquired; acquire has no timeout, so the lock is held until then.
        wakeLock?.setReferenceCounted(false)
        wakeLock?.acquire()

        binding.btnFinish.setOnClickListener {
            // The button does not call finish itself: writing the stop key fires the listener from
            // initPrefs, which closes the activity.
            SharedUtils.put(getPrefs(), "service.child.call.stop", System.currentTimeMillis())
        }

        val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", NotificationData::class.java)
        } else {
            intent.getSerializableExtra("data") as NotificationData?
        }

        // The raw message is shown first and is replaced below once the data JSON is parsed.
        binding.textMessage.text = value?.message

        value?.apply {
            val type = TypeToken.get(SoundCallData::class.java).type
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                .create()
            // The data string of NotificationData is parsed into SoundCallData, with dates read by
            // the custom adapter; only name is used.
            val data = gson.fromJson<SoundCallData>(this.data, type)
            binding.textMessage.text = "${data.name}님이\n벨소리울림을 요청 했습니다."
        }
    }

    private fun initPrefs() {
        val activity = this
        // Close the screen as soon as the call is stopped elsewhere
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, k ->
            val key = k?: ""
            // The isFinishing check keeps finish from being called again while the activity is
            // already closing.
            if (key == "service.child.call.stop" && !activity.isFinishing) {
                activity.finish()
            }
        }
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onDestroy() {
        // The listener is unregistered first, so the stop write on the next line does not reach
        // this activity's own listener.
        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        // Stop is recorded on every destruction, so a later launch with the same start time is
        // closed by the check in onCreate.
        SharedUtils.put(getPrefs(), "service.child.call.stop", System.currentTimeMillis())
        handler.removeCallbacksAndMessages(null)
        wakeLock?.release()
        wakeLock = null
        super.onDestroy()
    }

    /**
     * The empty override ignores back presses; the screen closes only through the button or a stop
     * write.
     */
    override fun onBackPressed() {
    }

    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full screen is applied again each time the window regains focus, since system bars can
        // reappear when focus is lost.
        if (hasFocus) setFullScreen()
    }
}
