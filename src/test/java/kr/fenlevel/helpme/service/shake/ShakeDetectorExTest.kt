package kr.fenlevel.helpme.service.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import androidx.test.core.app.ApplicationProvider

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ShakeDetectorExTest {
    private lateinit var sensorManager: SensorManager
    private lateinit var accelerometer: Sensor
    private var shakes = 0
    private var clock = 0L
    private val detector = ShakeDetectorEx(object : ShakeDetectorEx.OnAccListener {
        override fun hearShake() {
            shakes++
        }
    })

    @Before
    fun setUp() {
        sensorManager = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(accelerometer)
        detector.start(sensorManager)
    }

    // Half a second of samples, 50 ms apart, with the given acceleration on one axis (m/s²).
    private fun shake(acceleration: Float) {
        repeat(11) {
            clock += 50_000_000L
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer)
                    .setTimestamp(clock)
                    .setValues(floatArrayOf(acceleration, 0f, 0f))
                    .build()
            )
        }
    }

    @Test
    fun mediumThresholdIgnoresLighterShakes() {
        shake(20f)
        assertEquals(0, shakes)
        shake(25f)
        assertEquals(1, shakes)
    }

    @Test
    fun lightSensitivityLowersTheThreshold() {
        detector.setSensitivity(ShakeDetectorEx.Sensitivity.SENSITIVITY_LIGHT)
        shake(15f)
        assertEquals(0, shakes)
        shake(20f)
        assertEquals(1, shakes)
    }
}
