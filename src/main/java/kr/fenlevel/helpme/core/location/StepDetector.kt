/*
 * Fires a callback each time threshold steps accrue on the device's cumulative step counter,
 * counting only while the shared tracking state is not started. onSensorChanged takes its first
 * reading as a baseline, compares later readings against it, and re-arms a 30-second timer via
 * resetStepCount that clears the baseline when steps stop.
 */
package kr.fenlevel.helpme.core.location

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StepDetector(
	context: Context,
	private val threshold: Int,
	private val trackingState: StateFlow<LocationTrackingState>,
	private val onStepThresholdReached: () -> Unit,
	private val onStep: (() -> Unit)? = null,
) : SensorEventListener {

	private val sensorManager: SensorManager =
		context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

	private var stepCounterSensor: Sensor? = null
	private var isDetecting = false
	/**
	 * Sensor total at the last baseline; null means the next reading only sets a new baseline.
	 */
	private var baseStepCount: Int? = null
	private val coroutineScope = CoroutineScope(Dispatchers.IO)
	private var resetDetectJob: Job? = null

	companion object {
		private const val TAG = "StepDetector"
	}

	fun startDetection() {
		if (isDetecting) return
		isDetecting = true
		stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
		stepCounterSensor?.let {
			sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
		} ?: run {
			Log.w(TAG, "Step counter sensor not available")
		}
	}

	fun stopDetection() {
		if (!isDetecting) return
		isDetecting = false
		sensorManager.unregisterListener(this)
		baseStepCount = null
	}

	override fun onSensorChanged(event: SensorEvent?) {
		if (!isDetecting || event == null || event.sensor?.type != Sensor.TYPE_STEP_COUNTER) return
		// onStep fires for every reading, even while tracking is started.
		onStep?.invoke()
		val trackingState = trackingState.value
		// Once tracking has started, counting pauses: the pending timer is cancelled and the
		// baseline dropped, so counting restarts fresh afterwards.
		if (trackingState.isStarted) {
			resetDetectJob?.cancel()
			resetDetectJob = null
			baseStepCount = null
			return
		}
		val stepCount = event.values[0].toInt()
		val initial = baseStepCount
		if (initial == null) {
			baseStepCount = stepCount
			return
		}
		val stepsSinceStart = stepCount - initial
		Log.d(TAG, "Step count stepsSinceStart: $stepsSinceStart")

		// E.g. threshold 20, baseline 1000, reading 1020: 20 steps fire the callback and 1020
		// becomes the new baseline.
		if (stepsSinceStart >= threshold) {
			baseStepCount = stepCount
			onStepThresholdReached()
		}

		resetStepCount()
	}

	// Drops the baseline step count if no further steps arrive within 30 seconds
	fun resetStepCount() {
		resetDetectJob?.cancel()
		resetDetectJob = null
		resetDetectJob = coroutineScope.launch {
			delay(30_000)
			baseStepCount = null
		}
	}

	override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
		// 정확도 변경 시 처리 (필요한 경우 구현)
	}
}
