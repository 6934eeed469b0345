/*
 * A bound and started service that turns repeated shakes, reported by a sensor-based shake
 * detector, into an emergency help request. Each shake raises a counter, and a delayed runnable
 * clears it 500 ms after the latest shake. On the third counted shake it starts HelpService with
 * helpType "Shake" (unless sensor test mode is set in preferences). It then stops itself, and the
 * isHelpMe flag keeps help from firing twice in one instance.
 */
package kr.fenlevel.helpme.service

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.config.SettingConfig
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.shake.ShakeDetectorEx
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class ShakeService : Service() {
    private val binder = ShakeBinder()
    private var isHelpMe = false
    private var shakeDetector: ShakeDetectorEx? = null
    private var prefs: SharedPreferences? = null
    private var helpCount = 0
    private val shakeCount = 3
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Posted after every shake and cancelled by the next one, so the counter only builds up across
     * shakes that are less than 500 ms apart.
     */
    val runnableResetHelpCount = Runnable { resetHelpCount() }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        this.isHelpMe = false
        shakeDetector = ShakeDetectorEx(object : ShakeDetectorEx.OnAccListener {
            override fun hearShake() {
                // Stores a running total of raw shake events in preferences before the help check.
                // Because it uses post-increment, the first stored value is 0.
                SharedUtils.put(prefs, "shake.event", eventCount++)
                checkHelpMe()
            }
        })
        startShake()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed; the incoming
        // intent is never read.
        return START_STICKY
    }

    override fun onDestroy() {
        stopShake()
        updateHandler.removeCallbacks(runnableResetHelpCount)
        updateHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    private var eventCount = 0

    private fun getShakeSensitivity(): Double {
        // The preference holds a string that is parsed here. A non-numeric value throws, and a
        // value below the default (compared as an integer) is raised to the default.
        var value = prefs?.getString("shake.sensitivity", SettingConfig.defaultShakeValue)!!.toDouble()
        if (value < SettingConfig.defaultShakeValue.toInt()) value = SettingConfig.defaultShakeValue.toDouble()
        return value
    }

    private fun startShake() {
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        updateShakeSensitivity(getShakeSensitivity())
        val shakeManager = getSystemService(SENSOR_SERVICE) as SensorManager
        if (shakeDetector != null) shakeDetector!!.start(shakeManager)
    }

    /**
     * Compares the value exactly with the four Sensitivity constants. Any other value leaves the
     * detector's current sensitivity unchanged.
     */
    fun updateShakeSensitivity(settingValue: Double) {
        LogApp.d("ShakeService", settingValue.toString())
        if (ShakeDetectorEx.Sensitivity.SENSITIVITY_LIGHT.sensitivity == settingValue) {
            LogApp.d("ShakeService", "LIGHT")
            if (shakeDetector != null) shakeDetector!!.setSensitivity(ShakeDetectorEx.Sensitivity.SENSITIVITY_LIGHT)
        } else if (ShakeDetectorEx.Sensitivity.SENSITIVITY_MEDIUM.sensitivity == settingValue) {
            LogApp.d("ShakeService", "MEDIUM")
            if (shakeDetector != null) shakeDetector!!.setSensitivity(ShakeDetectorEx.Sensitivity.SENSITIVITY_MEDIUM)
        } else if (ShakeDetectorEx.Sensitivity.SENSITIVITY_HARD.sensitivity == settingValue) {
            LogApp.d("ShakeService", "HARD")
            if (shakeDetector != null) shakeDetector!!.setSensitivity(ShakeDetectorEx.Sensitivity.SENSITIVITY_HARD)
        } else if (ShakeDetectorEx.Sensitivity.SENSITIVITY_HARDER.sensitivity == settingValue) {
            LogApp.d("ShakeService", "HARDER")
            if (shakeDetector != null) shakeDetector!!.setSensitivity(
                ShakeDetectorEx.Sensitivity.SENSITIVITY_HARDER
            )
        }
    }

    private fun stopShake() {
        if (shakeDetector != null) {
            if (shakeDetector != null) shakeDetector!!.stop()
        }
    }

    private fun checkHelpMe() {
        // Once help has been triggered, further shakes are ignored.
        if (this.isHelpMe) return
        helpCount++
        updateHandler.removeCallbacks(runnableResetHelpCount)
        // Re-arms the reset window. For example, shakes at 0, 300 and 700 ms reach a count of 3
        // and trigger help, while a gap of 600 ms resets the count to 0.
        updateHandler.postDelayed(runnableResetHelpCount, 500)
        ServiceUtils.isServiceRunning(this, HelpService::class.java)
        LogApp.d("ShakeService", "helpCount : $helpCount")
        // In sensor test mode, counting continues but neither help nor the toast happens.
        val isTest = prefs?.getBoolean("app.sensor.test", false) ?: false
        if (helpCount >= shakeCount && !isHelpMe) {
            if (!isTest) helpMe()
        } else {
            if (!isTest) DialogUtils.toast(this, "[도와줘] ${shakeCount-helpCount}번 더 흔들어 주세요.")
        }
    }

    private fun resetHelpCount() {
        helpCount = 0
    }

    private fun helpMe() {
        if (isHelpMe) return
        isHelpMe = true
        startHelpMeService()
        LogApp.d("ShakeService", "isHelpMe : $isHelpMe")
    }

    private fun startHelpMeService() {
        if (!ServiceUtils.isServiceRunning(this, HelpService::class.java)) {
            val sendIntent = Intent(this, HelpService::class.java)
            sendIntent.putExtra("helpType", "Shake")
            startService(sendIntent)
        }
        // The service stops after a help request whether or not HelpService was already running;
        // onDestroy then stops the detector.
        stopSelf()
    }

    inner class ShakeBinder : Binder() {
        val service: ShakeService
            get() = this@ShakeService
    }
}
