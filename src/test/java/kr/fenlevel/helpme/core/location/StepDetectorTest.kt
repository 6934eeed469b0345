package kr.fenlevel.helpme.core.location

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import androidx.test.core.app.ApplicationProvider

import kotlinx.coroutines.flow.MutableStateFlow

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class StepDetectorTest {
    private lateinit var sensorManager: SensorManager
    private lateinit var stepCounter: Sensor
    private val tracking = MutableStateFlow(LocationTrackingState())
    private var reached = 0

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensorManager).addSensor(stepCounter)
        StepDetector(context, 20, tracking, { reached++ }).startDetection()
    }

    private fun steps(total: Int) = shadowOf(sensorManager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(floatArrayOf(total.toFloat())).build()
    )

    @Test
    fun thresholdCountsFromTheFirstReadingAndMovesTheBaseline() {
        steps(1200)
        steps(1219)
        assertEquals(0, reached)
        steps(1220)
        assertEquals(1, reached)
        steps(1239)
        assertEquals(1, reached)
        steps(1240)
        assertEquals(2, reached)
    }

    @Test
    fun stepsWhileTrackingDropTheBaseline() {
        steps(1200)
        tracking.value = LocationTrackingState(isStarted = true)
        steps(1300)
        tracking.value = LocationTrackingState(isStarted = false)
        steps(1310)
        steps(1329)
        assertEquals(0, reached)
        steps(1330)
        assertEquals(1, reached)
    }
}
