/*
 * Runs a live test screen for volume-button and shake detection, driven by changes to shared
 * preferences. On resume it registers a listener that sends each changed key to updateService,
 * which shows the service as on or off, and to updateEvent, which shows a detection message,
 * vibrates and schedules a reset. It then redraws the current state through updateUI. Resets run
 * on a main-looper handler 500 ms after the latest event, and onPause unregisters the listener and
 * drops any pending resets. The "app.sensor.test" flag follows window focus and is cleared on
 * destroy.
 */
package kr.fenlevel.helpme

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import com.bumptech.glide.Glide
import kr.fenlevel.helpme.databinding.ActivitySensorTestBinding
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.VibratorUtils

class SensorTestActivity : BaseActivity() {

    lateinit var binding: ActivitySensorTestBinding

    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Delayed resets run here on the main thread, so they can touch views directly.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    /**
     * Each runnable is held in a field so the same instance can be removed and posted again; a
     * fresh lambda each time could not be cancelled.
     */
    val runnableResetVolumeEventMessage = Runnable { updateResetEventMessage("volume.event") }
    val runnableResetShakeEventMessage = Runnable { updateResetEventMessage("shake.event") }
    val runnableResetScreamEventMessage = Runnable { updateResetEventMessage("scream.event") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivitySensorTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "감지 테스트"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Stores true while the window has focus and false whenever it loses it.
        SharedUtils.put(prefs, "app.sensor.test", hasFocus)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A new listener is created on each resume and gets every changed key; each method ignores
        // keys it has no branch for, and a null key becomes an empty string, which matches
        // nothing.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, s: String? ->
            updateService(s ?: "")
            updateEvent(s ?: "")
        }
        // Paired with the unregister call in onPause, so preference changes only reach the views
        // between resume and pause.
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
        // No events arrive while paused, so this brings the views in line with values that may
        // have changed meanwhile.
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        // A null token removes every pending runnable, so a highlight left by this may stay until
        // updateUI resets it on the next resume.
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag so it does not stay true after the screen is gone.
        SharedUtils.put(prefs, "app.sensor.test", false)
    }

    fun updateUI() {
        updateService("volume.service")
        updateService("shake.service")
        updateService("scream.service")

        updateResetEventMessage("volume.event")
        updateResetEventMessage("shake.event")
        updateResetEventMessage("scream.event")
    }

    fun updateEvent(key: String) {
        when (key) {
            "volume.event" -> {
                binding.volumeServiceMessage.text = "볼륨버튼 눌림이 감지 되었습니다."
                binding.volumeServiceEvent.setBackgroundResource(R.drawable.bg_round_event)
                VibratorUtils.vibrator(applicationContext, 10L)
                // Removing the runnable before posting restarts the 500 ms timer, so events at 0
                // ms and 300 ms reset the message at 800 ms, not 500 ms.
                with(updateHandler) {
                    removeCallbacks(runnableResetVolumeEventMessage)
                    postDelayed(runnableResetVolumeEventMessage, 500L)
                }
            }
            "shake.event" -> {
                binding.shakeServiceMessage.text = "휴대폰 흔들림이 감지 되었습니다."
                binding.shakeServiceEvent.setBackgroundResource(R.drawable.bg_round_event)
                VibratorUtils.vibrator(applicationContext, 10L)
                with(updateHandler) {
                    removeCallbacks(runnableResetShakeEventMessage)
                    postDelayed(runnableResetShakeEventMessage, 500L)
                }
            }
        }
    }

    fun updateResetEventMessage(key: String) {
        when (key) {
            "volume.event" -> {
                binding.volumeServiceMessage.text = "볼륨버튼을 빠르게 눌러 감지 테스트를 할 수 있습니다."
                // Resource id 0 clears the background and undoes the highlight set by updateEvent.
                binding.volumeServiceEvent.setBackgroundResource(0)
            }
            "shake.event" -> {
                binding.shakeServiceMessage.text = "휴대폰을 빠르게 흔들어 감지 테스트를 할 수 있습니다."
                binding.shakeServiceEvent.setBackgroundResource(0)
            }
        }
    }

    fun updateService(key: String) {
        when (key) {
            "volume.service" -> when (prefs!!.getBoolean(key, true)) {
                true -> {
                    Glide.with(applicationContext).load(R.drawable.ic_service_start).into(binding.volumeService)
                    binding.volumeServiceText.text = "서비스가 시작 되었습니다."
                }
                false -> {
                    binding.volumeService.setImageResource(R.drawable.ic_service_stop)
                    binding.volumeServiceText.text = "서비스가 중지 되었습니다."
                }
            }
            "shake.service" -> when (prefs?.getBoolean(key, false) ?: false) {
                true -> {
                    Glide.with(applicationContext).load(R.drawable.ic_service_start).into(binding.shakeService)
                    binding.shakeServiceText.text = "서비스가 시작 되었습니다."
                }
                false -> {
                    binding.shakeService.setImageResource(R.drawable.ic_service_stop)
                    binding.shakeServiceText.text = "서비스가 중지 되었습니다."
                }
            }
        }
    }
}
