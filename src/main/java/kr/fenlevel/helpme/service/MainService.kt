package kr.fenlevel.helpme.service

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.os.PowerManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import java.util.concurrent.TimeUnit

import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.core.DeviceManager
import kr.fenlevel.helpme.core.NotificationManager
import kr.fenlevel.helpme.core.TaskBarManager
import kr.fenlevel.helpme.core.help.HelpSyncManager
import kr.fenlevel.helpme.core.location.LocationTracker
import kr.fenlevel.helpme.receiver.RepeatActivityReceiver
import kr.fenlevel.helpme.receiver.RepeatAppUpdateReceiver
import kr.fenlevel.helpme.receiver.RepeatLocationReceiver
import kr.fenlevel.helpme.utils.AlarmUtils
import kr.fenlevel.helpme.utils.SharedUtils

/**
 * The app's main background service, in the foreground with the task bar notification while the
 * user is logged in. It runs the location tracker, the device state monitor and the upload of
 * stored help requests, starts the shake and volume triggers the settings ask for, and sets the
 * repeating alarms and the permission check job.
 */
class MainService : LifecycleService() {
    private val binder = MainBinder()
    private lateinit var prefs: SharedPreferences
    private lateinit var taskBarManager: TaskBarManager
    private lateinit var deviceManager: DeviceManager
    private lateinit var helpSyncManager: HelpSyncManager
    private lateinit var locationTracker: LocationTracker
    private var isStarted = false
    // Battery saver changes are not delivered to manifest receivers.
    private val powerSaveModeReceiver = PowerSaveModeReceiver()

    inner class MainBinder : Binder() {
        fun getService(): MainService = this@MainService
    }

    // Held here, since SharedPreferences keeps only a weak reference.
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        taskBarManager.update(key)
        when (key) {
            "shake.service" -> startTrigger(ShakeService::class.java, "shake.service")
            "volume.service" -> startTrigger(VolumeService::class.java, "volume.service")
            "activity.still.limit" -> scheduleActivityCheck()
            "location.fast" -> locationTracker.requestFastLocation()
        }
    }

    private val deviceListener = object : DeviceManager.EventListener {
        // A network coming back lets stored help requests go out.
        override fun onDeviceStateChanged() {
            helpSyncManager.performSync()
        }

        override fun onUpdateUIMode(isDarkMode: Boolean) {
            taskBarManager.update()
        }

        override fun onDeviceWakeUp() {
            markActive()
        }
    }

    override fun onCreate() {
        super.onCreate()
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val container = (application as GlobalApplication).container
        taskBarManager = TaskBarManager(this, container.bleManager, NotificationManager(this))
        deviceManager = DeviceManager(this)
        helpSyncManager = HelpSyncManager(this, lifecycleScope)
        locationTracker = container.locationTracker
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Sent by SharedUtils.logout.
        if (intent?.getStringExtra("command") == "stop") {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        // Each foreground start must be answered with startForeground.
        taskBarManager.attachTo(this)
        if (!isStarted) {
            isStarted = true
            prefs.registerOnSharedPreferenceChangeListener(prefsListener)
            deviceManager.startMonitoring(deviceListener)
            ContextCompat.registerReceiver(
                this, powerSaveModeReceiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            locationTracker.listener = object : LocationTracker.Listener {
                override fun onActivityChange() = markActive()
            }
            locationTracker.start()
            helpSyncManager.performSync()
            startTrigger(ShakeService::class.java, "shake.service")
            startTrigger(VolumeService::class.java, "volume.service")
            scheduleRepeats()
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onDestroy() {
        if (isStarted) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
            deviceManager.stopMonitoring()
            runCatching { unregisterReceiver(powerSaveModeReceiver) }
            locationTracker.listener = null
            locationTracker.stop()
        }
        taskBarManager.detach()
        super.onDestroy()
    }

    /**
     * Movement or an unlock restarts the inactivity period that RepeatActivityReceiver checks.
     */
    private fun markActive() {
        SharedUtils.put(prefs, "activity.still.time", System.currentTimeMillis())
    }

    /**
     * ShakeService and VolumeService run while their setting is on.
     */
    private fun startTrigger(cls: Class<*>, key: String) {
        val intent = Intent(this, cls)
        runCatching {
            if (!prefs.getBoolean(key, false)) stopService(intent)
            else if (cls == VolumeService::class.java) ContextCompat.startForegroundService(this, intent)
            else startService(intent)
        }
    }

    private fun scheduleRepeats() {
        runCatching {
            if (!AlarmUtils.hasAlarm(this, RepeatLocationReceiver::class.java, ALARM_REPEAT_LOCATION)) {
                AlarmUtils.addAlarmDay(this, RepeatLocationReceiver::class.java, 1, ALARM_REPEAT_LOCATION)
            }
            if (!AlarmUtils.hasAlarm(this, RepeatAppUpdateReceiver::class.java, ALARM_REPEAT_APP_UPDATE)) {
                AlarmUtils.addAlarmDayHour(this, RepeatAppUpdateReceiver::class.java, 1, 9, ALARM_REPEAT_APP_UPDATE)
            }
            if (!AlarmUtils.hasAlarm(this, RepeatActivityReceiver::class.java, ALARM_REPEAT_ACTIVITY)) {
                scheduleActivityCheck()
            }
        }
        val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        if (jobScheduler.getPendingJob(JOB_MAIN_ID) == null) {
            jobScheduler.schedule(
                JobInfo.Builder(JOB_MAIN_ID, ComponentName(this, JobMainService::class.java))
                    .setPeriodic(TimeUnit.DAYS.toMillis(1))
                    .build()
            )
        }
    }

    /**
     * The inactivity check repeats itself while a limit is set; setting the limit to "0" ends it.
     */
    private fun scheduleActivityCheck() {
        runCatching {
            val limit = prefs.getString("activity.still.limit", "0") ?: "0"
            if (limit.toLong() > 0) {
                AlarmUtils.addAlarm(this, RepeatActivityReceiver::class.java, ALARM_ACTIVITY_INTERVAL, ALARM_REPEAT_ACTIVITY)
            } else {
                AlarmUtils.stopAlarm(this, RepeatActivityReceiver::class.java, ALARM_REPEAT_ACTIVITY)
            }
        }
    }

    companion object {
        // Request codes and interval of the receivers' own rescheduling.
        private const val ALARM_REPEAT_ACTIVITY = 200
        private const val ALARM_ACTIVITY_INTERVAL = 1000 * 60 * 20
        private const val ALARM_REPEAT_LOCATION = 300
        private const val ALARM_REPEAT_APP_UPDATE = 400
        private const val JOB_MAIN_ID = 1000

        /**
         * The foreground service type is location, which needs a location permission.
         */
        fun hasRequiredPermission(context: Context): Boolean =
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
    }
}
