/*
 * Turns raw accelerometer readings into shake callbacks and passes proximity readings on to a
 * listener. Each accelerometer event is judged accelerating or not against the current threshold,
 * then stored with its timestamp in a SampleQueue. When the queue reports shaking, the queue is
 * cleared and OnAccListener.hearShake fires. start registers a sensor only for a listener given at
 * construction, and stop unregisters and forgets the manager and sensors, so the next start looks
 * them up again.
 */
package kr.fenlevel.helpme.service.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.goodcodeforfun.seismik.SampleQueue

class ShakeDetectorEx (
    private var onAccListener: OnAccListener? = null,
    private var onProxListener: OnProxListener? = null)

{
    /**
     * Thresholds are in accelerometer units (m/s²) and are compared with the magnitude of the
     * whole reading, gravity included; larger values need a harder shake.
     */
    enum class Sensitivity(val sensitivity: Double) {
        /**
         * The SENSITIVITY_TINY threshold
         */
        SENSITIVITY_TINY(12.0),
        /**
         * The SENSITIVITY_LIGHT threshold
         */
        SENSITIVITY_LIGHT(16.0),
        /**
         * The SENSITIVITY_MEDIUM threshold
         */
        SENSITIVITY_MEDIUM(24.0),
        /**
         * The SENSITIVITY_HARD threshold
         */
        SENSITIVITY_HARD(32.0),
        /**
         * The SENSITIVITY_HARDER threshold
         */
        SENSITIVITY_HARDER(40.0)

    }
    /**
     * The ShakeListener
     */
    interface OnAccListener {

        /**
         * Called when a shake event has been detected.
         */
        fun hearShake()
    }

    /**
     * The ProximityListener
     */
    interface OnProxListener {
        /**
         * Receives values[0] of the proximity event, or 0 when the event or its values are null.
         */
        fun changed(distinct: Float)
    }

    private var sensorManager: SensorManager? = null //sensor manager
    private var accelerometer: Sensor? = null// accelerometer sensor
    private var proximity: Sensor? = null
    /**
     * Held as a plain Double so setSensitivity(Double) can store values outside the enum;
     * isAccelerating compares against its square.
     */
    private var accelerationThreshold = Sensitivity.SENSITIVITY_MEDIUM.sensitivity//sensitivity
    /**
     * Shared by the accelerometer callback, which fills it, and by stop, which empties it.
     */
    private val queue = SampleQueue()

    /**
     * Called when the value changed.
     */
    private val proxListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            val distinct = event?.values?.get(0) ?: 0f
            onProxListener?.changed(distinct)
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    /**
     * Called when the acceleration has been changed.
     */
    private val accListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            // use the event timestamp as reference
            val isAccelerating = isAccelerating(event!!)
            val timestamp = event.timestamp
            // The queue gets every sample, including quiet ones, keyed by the sensor's nanosecond
            // event timestamp rather than wall-clock time.
            queue.add(timestamp, isAccelerating)

            if (queue.isShaking) {
                // Clearing before the callback stops the samples of this shake from reporting a
                // second shake on the next event.
                queue.clear()
                onAccListener?.hearShake()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // ignore
        }
    }

    /**
     * Starts listening for shake gestures.
     *
     * @param sensorManager SensorManager instance used to register the listeners
     * @return always true
     */
    fun start(sensorManager: SensorManager): Boolean {
        this.sensorManager = sensorManager
        if (onAccListener != null) {
            // A sensor kept from an earlier start is reused; if the device has no accelerometer
            // the lookup gives null and nothing is registered.
            if (accelerometer == null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            }
            accelerometer?.also {
                // The fastest rate gives the queue densely spaced samples to judge from.
                sensorManager.registerListener(accListener, it, SensorManager.SENSOR_DELAY_FASTEST)
            }
        }

        if (onProxListener != null) {
            if ( proximity == null) {
                proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            }
            proximity?.also {
                // Proximity changes only need UI-rate delivery.
                sensorManager.registerListener(proxListener, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
        // Returns true even when neither sensor was found or registered.
        return true
    }

    /**
     * Stops listening for shake gestures.
     */
    fun stop() {
        if (accelerometer != null) {
            // Old samples are dropped so they cannot combine with samples from a later start.
            queue.clear()
            if (onAccListener != null)
                sensorManager?.unregisterListener(accListener, accelerometer)
        }
        if (proximity != null && onProxListener != null)
            sensorManager?.unregisterListener(proxListener, proximity)
        // With these cleared, a second stop unregisters nothing, and the next start has to look
        // the sensors up again.
        sensorManager = null
        accelerometer = null
        proximity = null
    }

    private fun isAccelerating(event: SensorEvent): Boolean {
        val ax = event.values[0]
        val ay = event.values[1]
        val az = event.values[2]

        // Holds the squared magnitude, with no root taken; e.g. (10, 10, 20) gives 600.
        val accelationSquareRoot = (ax * ax + ay * ay + az * az)
        // Comparing squares avoids a square root: with threshold 24, 600 > 576, so the sample
        // above counts as accelerating.
        return accelationSquareRoot > accelerationThreshold * accelerationThreshold
    }

    /**
     * Sets the shake sensitivity.
     *
     * @param accelerationThreshold New sensitivity value. Smaller values are more sensitive.
     */
    fun setSensitivity(accelerationThreshold: Sensitivity) {
        this.accelerationThreshold = accelerationThreshold.sensitivity
    }

    /**
     * Accepts any threshold in m/s², not only the enum steps.
     */
    fun setSensitivity(accelerationThreshold: Double) {
        this.accelerationThreshold = accelerationThreshold
    }

    fun getSensitivity(): Double {
        return accelerationThreshold
    }
}
