package kr.fenlevel.helpme.libs

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.exifinterface.media.ExifInterface
import kotlin.math.abs

/**
 * How the device is held, from the accelerometer and the magnetic field sensor that CameraCapture
 * feeds to eventListener, as the EXIF orientation of a photo taken now: upright portrait
 * ORIENTATION_ROTATE_90 (the start), upside down ROTATE_270, landscape NORMAL or ROTATE_180.
 */
class DeviceOrientation {
    private var orientation = ExifInterface.ORIENTATION_ROTATE_90
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    val eventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
                Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
            }
            val g = gravity ?: return
            val m = geomagnetic ?: return
            val rotation = FloatArray(9)
            if (!SensorManager.getRotationMatrix(rotation, null, g, m)) return
            val angles = SensorManager.getOrientation(rotation, FloatArray(3))
            val pitch = Math.toDegrees(angles[1].toDouble())
            val roll = Math.toDegrees(angles[2].toDouble())
            orientation = if (abs(pitch) >= abs(roll) || abs(roll) < 30) {
                if (pitch > 0) ExifInterface.ORIENTATION_ROTATE_270 else ExifInterface.ORIENTATION_ROTATE_90
            } else {
                if (roll > 0) ExifInterface.ORIENTATION_ROTATE_180 else ExifInterface.ORIENTATION_NORMAL
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    companion object {
        fun getOrientation(deviceOrientation: DeviceOrientation): Int = deviceOrientation.orientation
    }
}
