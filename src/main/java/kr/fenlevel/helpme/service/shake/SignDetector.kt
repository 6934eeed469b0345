/*
 * Asks the system for a significant-motion trigger and passes it on to OnSignListener, logging the
 * event's sensor, values and timestamp. A trigger sensor disables itself after firing, so each
 * start yields at most one onSignificant call, and start must be called again to keep listening.
 * Separate helpers write activity entries to the app database on a coroutine.
 */
package kr.fenlevel.helpme.service.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.db.ActivityItem
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.LogApp

class SignDetector (
    val context: Context,
    private var triggerListener: OnSignListener? = null) {
    private var database: AppDatabase? = AppDatabase.getInstance(context)
    private var sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var significantSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION)
    /**
     * False on devices without the sensor, and then start and stop do nothing.
     */
    fun hasSignificantSensor() = significantSensor != null
    private val onTriggerListener = object: TriggerEventListener() {
        override fun onTrigger(event: TriggerEvent?) {
            val sensor = event?.sensor
            val fs = event?.values
            val l = event?.timestamp
            LogApp.d("SignDetector", "event : $sensor, $fs, $l")
            triggerListener?.onSignificant()
        }
    }

    interface OnSignListener {
        fun onSignificant()
    }

    fun start(): Boolean {
        significantSensor?.let {
            sensorManager?.requestTriggerSensor(onTriggerListener, it)
        }

        // Returns true even when no trigger was requested.
        return true
    }


    /**
     * Stops listening for significant motion.
     */
    fun stop() {
        significantSensor?.let {
            sensorManager?.cancelTriggerSensor(onTriggerListener, it)
        }
    }

    fun addActivityLogText(title: String, message: String){
        // Stamps the entry with the current time.
        addActivityLog(ActivityItem(null, title, message , Date()))
    }

    fun addActivityLog(item: ActivityItem) {
        // GlobalScope runs the database work away from the caller and outside any lifecycle.
        // deleteDate(-7) and insert run in order inside the same coroutine.
        GlobalScope.launch {
            database?.activityDao()?.deleteDate(-7)
            database?.activityDao()?.insert(item)
        }
    }
}
