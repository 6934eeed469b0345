/*
 * Supplies a Naver Map LocationSource with fused-provider fixes and, when isCompassEnabled is set,
 * a compass heading written into each fix's bearing. Two inner helpers do the work:
 * FusedLocationCallback requests and removes location updates, and FusedSensorEventListener
 * combines accelerometer and magnetometer readings into a smoothed azimuth that it passes to
 * degrees. The map drives everything through activate and deactivate, which call start and finish
 * guarded by isStarted. Both new fixes and heading changes end in locationChanged, which publishes
 * lastLocation to the map's listener.
 */
package kr.fenlevel.helpme.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.naver.maps.map.LocationSource
import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Number of recent azimuth samples the smoother averages over.
 */
private const val HISTORY_SIZE = 40

class NaverLocationSource(
    val context: Context,
) : LocationSource {

    /**
     * Nullable so clean can drop them; every use goes through a safe call.
     */
    private var fusedLocationCallback: FusedLocationCallback? = FusedLocationCallback(this)
    private var fusedSensorEventListener: FusedSensorEventListener? = FusedSensorEventListener(this)

    private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null
    var isStarted = false
        private set

    var isCompassEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (!isStarted) return
            if (value) {
                fusedSensorEventListener?.register()
            } else {
                fusedSensorEventListener?.unregister()
                // Zero is the heading published while the compass is off.
                degree = 0f
            }
        }

    var lastLocation: Location? = null
        private set

    /**
     * Heading in degrees, from -180 to 180 once the compass reports. It starts at 0, so bearings
     * are written as 0 until then.
     */
    private var degree = 0f
    private var fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(location: LocationResult) {
            super.onLocationResult(location)
            setLocation(location.lastLocation)
        }
    }

    init {
        updateLastLocation()
    }

    fun clean() {
        // Also nulls both helpers, so later start and finish calls request and remove nothing.
        onLocationChangedListener = null
        lastLocation = null

        fusedLocationCallback = null
        fusedSensorEventListener = null
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        onLocationChangedListener = listener

        if (!isStarted) {
            start()
        }
        // Pushes the last known fix to the new listener without waiting for the first update.
        updateLastLocation()
    }

    override fun deactivate() {
        if (isStarted) {
            finish()
        }

        onLocationChangedListener = null
    }

    /**
     * isStarted becomes true only after both registrations have been requested. A request refused
     * for a missing permission leaves it false, so a later activate requests again.
     */
    fun start() {
        // A null helper makes this comparison false too, so only a refused request returns early.
        if (fusedLocationCallback?.requestLocationUpdates() == false) return
        if (isCompassEnabled) {
            fusedSensorEventListener?.register()
        }

        isStarted = true
    }

    fun finish() {
        fusedLocationCallback?.removeLocationUpdates()

        // Sensors were registered only if the compass was on. A compass switched off while started
        // was already unregistered by the setter.
        if (isCompassEnabled) {
            fusedSensorEventListener?.unregister()
            degree = 0f
        }

        isStarted = false
    }

    private fun setLocation(location: Location?) {
        lastLocation = location
        locationChanged()
    }

    // Heading changes smaller than 2 degrees are ignored.
    private fun degrees(degree: Float) {
        // Example: a stored 10° ignores 11.5° but accepts 12°, and a stored NaN accepts any new
        // value.
        if (this.degree.isNaN() || (this.degree - degree).absoluteValue >= 2f) {
            this.degree = degree
            locationChanged()
        }
    }

    private fun locationChanged() {
        // Fixes that arrive before activate, or while the map's listener is null, are cached but
        // not published.
        if (onLocationChangedListener != null && lastLocation != null) {
            if (!degree.isNaN()) {
                // The bearing is written into the cached Location itself, so lastLocation keeps
                // the heading too.
                lastLocation?.bearing = degree
            }
            onLocationChangedListener?.onLocationChanged(lastLocation)
        }
    }

    @SuppressLint("MissingPermission")
    fun updateLastLocation() {
        val permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissionState == PackageManager.PERMISSION_GRANTED)
            // Without coarse location permission the cache is left untouched.
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                when (location != null) {
                    true -> {
                        lastLocation = location
                        locationChanged()
                    }
                    false -> {
                        Toast.makeText(context, "위치를 찾을 수 없어요", Toast.LENGTH_SHORT).show()
                    }
                }
            }
    }

    private inner class FusedLocationCallback(
        private val source: NaverLocationSource
    ) {
        /**
         * Returns false only when the request throws SecurityException, which start uses to stay
         * stopped. Updates come about every second at high accuracy, at most every 500 ms and
         * after 5 metres of movement, on the main looper.
         */
        @SuppressLint("MissingPermission")
        fun requestLocationUpdates(): Boolean {
            val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
                .setMinUpdateIntervalMillis(500L)
                .setMinUpdateDistanceMeters(5f)
                .build()
            try {
                fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
            } catch (exception: SecurityException) {
                exception.printStackTrace()
                return false
            }
            return true
        }

        fun removeLocationUpdates() {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }

    private inner class FusedSensorEventListener(
        private val source: NaverLocationSource
    ) : SensorEventListener {
        /**
         * Each stays null until its sensor's first reading, so no heading is computed from one
         * sensor alone.
         */
        private var gravity: FloatArray? = null
        private var geomagnetic: FloatArray? = null

        private val rotationMatrix = FloatArray(9)
        private val inclinationMatrix = FloatArray(9)
        private val orientationAngles = FloatArray(3)

        private val angleSmoother = CircularMeanSmoother()

        fun register() {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // SENSOR_DELAY_GAME gives frequent readings, which the 40-sample smoother then
            // averages.
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME
            )
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_GAME
            )
        }

        fun unregister() {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager.unregisterListener(this)

            // Clearing the readings stops a later registration from pairing a fresh sample with a
            // stale one.
            gravity = null
            geomagnetic = null
        }

        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    if (gravity == null) {
                        gravity = FloatArray(3)
                    }
                    // The values are copied into owned arrays because the framework may reuse the
                    // event object after this call returns.
                    gravity!![0] = event.values[0]
                    gravity!![1] = event.values[1]
                    gravity!![2] = event.values[2]
                }
                Sensor.TYPE_MAGNETIC_FIELD -> {
                    if (geomagnetic == null) {
                        geomagnetic = FloatArray(3)
                    }
                    geomagnetic!![0] = event.values[0]
                    geomagnetic!![1] = event.values[1]
                    geomagnetic!![2] = event.values[2]
                }
                else -> return
            }

            if (gravity != null && geomagnetic != null) {
                // getRotationMatrix returns false when it cannot compute a rotation, for example
                // in free fall, and that sample is skipped.
                if (SensorManager.getRotationMatrix(
                        rotationMatrix, inclinationMatrix,
                        gravity!!, geomagnetic!!
                    )
                ) {
                    // orientationAngles[0] is the azimuth in radians, between -π and π.
                    SensorManager.getOrientation(rotationMatrix, orientationAngles)
                    source.degrees(
                        Math.toDegrees(angleSmoother.pushAngle(orientationAngles[0].toDouble())).toFloat()
                    )
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }

        // Averages the recent azimuths as unit vectors so the heading doesn't jitter.
        private inner class CircularMeanSmoother {

            private val cosHistory = DoubleArray(HISTORY_SIZE)
            private val sinHistory = DoubleArray(HISTORY_SIZE)
            private var nextIndex = 0
            private var count = 0

            fun pushAngle(angle: Double): Double {
                // Slots fill from index 0 and wrap at HISTORY_SIZE, so the first count slots
                // always hold the newest samples.
                cosHistory[nextIndex] = cos(angle)
                sinHistory[nextIndex++] = sin(angle)
                if (nextIndex == HISTORY_SIZE) {
                    nextIndex = 0
                }
                if (count < HISTORY_SIZE) {
                    count++
                }

                var cosSum = 0.0
                var sinSum = 0.0
                for (i in 0 until count) {
                    cosSum += cosHistory[i]
                    sinSum += sinHistory[i]
                }
                // Example: 179° and -179° average to 0° arithmetically, but their sines cancel and
                // their cosines sum to about -2, so atan2 gives 180°. Dividing both sums by count
                // doesn't change the angle, and count is at least 1 here.
                return atan2(sinSum / count, cosSum / count)
            }
        }
    }
}
