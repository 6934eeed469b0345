/*
 * Registers the step-detector sensor at normal rate and calls OnStepListener.onStep for each step
 * event. The manager and sensor are looked up once at construction. start and stop register and
 * unregister the same listener.
 */
package kr.fenlevel.helpme.service.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class StepDetector (
    val context: Context,
    private var onStepListener: OnStepListener? = null)
{
    interface OnStepListener {
        fun onStep()
    }
    private var sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var stepDetectorSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)

    private var stepListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            // Ignores events from any other sensor type.
            if(event?.sensor?.type == Sensor.TYPE_STEP_DETECTOR){
                // The step detector reports 1.0 per step, so only positive values count as a step.
                if(event.values[0] > 0) {
                    onStepListener?.onStep()
                }
            }
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }
    }

    fun start(): Boolean {
        // Returns true whether or not the device has a step detector.
        sensorManager?.registerListener(stepListener, stepDetectorSensor, SensorManager.SENSOR_DELAY_NORMAL)
        return true
    }


    /**
     * Stops listening for steps.
     */
    fun stop() {
        sensorManager?.unregisterListener(stepListener, stepDetectorSensor)
    }


}
