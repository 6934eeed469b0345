package kr.fenlevel.helpme.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import java.util.Date
import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.LocationsRootData
import kr.fenlevel.helpme.api.current.CurrentApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.LocationItem
import kr.fenlevel.helpme.service.utils.ActivityRecognitionLocationV3
import kr.fenlevel.helpme.service.utils.GeofenceUtil
import kr.fenlevel.helpme.utils.BatteryUtil
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil

/**
 * Background location of this device, run by MainService. Updates start on steps, on a moving
 * activity or on leaving the geofence around the last fix, and stop when the device dwells inside
 * it. Each batch of fixes is stored, then the unsynced rows are uploaded.
 */
class LocationTracker(private val context: Context) {
    interface Listener {
        fun onActivityChange()
    }

    companion object {
        private const val TAG = "LocationTracker"
        const val ACTION_ACTIVITY_RECOGNITION = "kr.fenlevel.helpme.ACTIVITY_RECOGNITION"
        private const val GEOFENCE_ID = "kr.fenlevel.helpme.LOCATION_TRACKER_GEOFENCE"
        private const val GEOFENCE_LOITERING_DELAY = 1000 * 60 * 5
        private const val STEP_THRESHOLD = 20
        private const val ACTIVITY_CONFIDENCE = 75
        private const val ACTIVITY_INTERVAL = 60_000L
        private val MOVING_ACTIVITIES = listOf(
            DetectedActivity.ON_FOOT, DetectedActivity.WALKING, DetectedActivity.RUNNING,
            DetectedActivity.ON_BICYCLE, DetectedActivity.IN_VEHICLE
        )
    }

    internal val _state = MutableStateFlow(LocationTrackingState())
    val state: StateFlow<LocationTrackingState> = _state.asStateFlow()
    internal val currentState: LocationTrackingState
        get() = _state.value

    internal val database: AppDatabase? by lazy { AppDatabase.getInstance(context) }
    var listener: Listener? = null

    private var isRunning = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val fusedClient by lazy { LocationServices.getFusedLocationProviderClient(context) }
    private val geofencingClient by lazy { LocationServices.getGeofencingClient(context) }
    private val activityClient by lazy { ActivityRecognition.getClient(context) }
    private val settingsProvider: LocationSettingsProvider = LocationSettingsProviderV1(context)
    private val stepDetector = StepDetector(context, STEP_THRESHOLD, state, { scope.launch { onStepDetected() } })
    private val activityReceiver = ActivityRecognitionReceiver()
    private val httpConverter by lazy { ActivityRecognitionLocationV3(context) }

    private val geofencePendingIntent: PendingIntent by lazy {
        PendingIntent.getBroadcast(
            context, 0, Intent(context, GeofenceReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    // Delivered to activityReceiver, which start() registers for this action.
    private val activityPendingIntent: PendingIntent by lazy {
        PendingIntent.getBroadcast(
            context, 0, Intent(ACTION_ACTIVITY_RECOGNITION).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            val lastLocation = result.lastLocation ?: return
            _state.update { it.copy(location = lastLocation) }
            scope.launch { processLocationBatch(result.locations, lastLocation) }
        }
    }

    fun start() {
        if (isRunning) return
        isRunning = true
        settingsProvider.setOnSettingsChangedListener(object : LocationSettingsProvider.OnSettingsChangedListener {
            override fun onSettingsChanged() {
                scope.launch { this@LocationTracker.onSettingsChanged() }
            }
        })
        ContextCompat.registerReceiver(
            context, activityReceiver, IntentFilter(ACTION_ACTIVITY_RECOGNITION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        stepDetector.startDetection()
        scope.launch {
            settingsProvider.syncFromServer()
            runCatching { startLocationUpdates(LocationStartType.UNKNOWN) }
                .onFailure { Log.e(TAG, "location updates not started", it) }
            requestActivityUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    fun stop() {
        if (!isRunning) return
        isRunning = false
        stepDetector.stopDetection()
        runCatching { context.unregisterReceiver(activityReceiver) }
        if (hasActivityPermission()) runCatching { activityClient.removeActivityUpdates(activityPendingIntent) }
        runCatching { geofencingClient.removeGeofences(geofencePendingIntent) }
        scope.launch { runCatching { stopLocationUpdates() } }
    }

    @SuppressLint("MissingPermission")
    internal suspend fun startLocationUpdates(type: LocationStartType) {
        if (!hasLocationPermission()) return
        _state.update { it.copy(locationStartType = type, isUpdating = true) }
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, settingsProvider.getInterval())
            .setMinUpdateDistanceMeters(settingsProvider.getDistance())
            .build()
        try {
            suspendCancellableCoroutine { continuation ->
                // A request made earlier is removed first, so a restart applies the new settings.
                fusedClient.removeLocationUpdates(locationCallback).addOnCompleteListener(StartLocationUpdatesComplete {
                    fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
                        .addOnSuccessListener(StartLocationUpdatesSuccess(this, continuation))
                        .addOnFailureListener(StartLocationUpdatesFailure(continuation))
                })
            }
        } finally {
            _state.update { it.copy(isUpdating = false) }
        }
    }

    internal suspend fun stopLocationUpdates() {
        suspendCancellableCoroutine { continuation ->
            fusedClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener(OnSuccessFunctionAdapter {
                    _state.update { it.copy(isStarted = false, locationStartType = LocationStartType.UNKNOWN) }
                    updateLocationNotification()
                    continuation.resume(Unit)
                })
                .addOnFailureListener(StopLocationUpdatesFailure(continuation))
        }
    }

    /**
     * The task bar reads this key to show whether location is being collected.
     */
    internal fun updateLocationNotification() {
        SharedUtils.put(prefs, "service.location.start", currentState.isStarted)
    }

    @SuppressLint("MissingPermission")
    internal suspend fun updateGeofenceToLastLocation(location: Location) {
        if (!hasLocationPermission()) return
        val geofence = Geofence.Builder()
            .setRequestId(GEOFENCE_ID)
            .setCircularRegion(location.latitude, location.longitude, GeofenceUtil.GEOFENCE_DEFAULT_CIRCULAR_REGION)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setLoiteringDelay(GEOFENCE_LOITERING_DELAY)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT or Geofence.GEOFENCE_TRANSITION_DWELL)
            .build()
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
            .addGeofence(geofence)
            .build()
        // The same request id replaces the previous fence.
        runCatching {
            suspendCancellableCoroutine { continuation ->
                geofencingClient.addGeofences(request, geofencePendingIntent)
                    .addOnSuccessListener(GeofenceAddedSuccess(continuation))
                    .addOnFailureListener(GeofenceAddedFailure(continuation))
            }
        }.onFailure { Log.e(TAG, "geofence not added", it) }
    }

    fun updateGeofenceExit() {
        scope.launch {
            if (!currentState.isStarted) {
                runCatching { startLocationUpdates(LocationStartType.GEOFENCE) }
            }
        }
    }

    /**
     * A guardian's request for the current location: a current fix is stored and uploaded at once as type "fast".
     */
    fun requestFastLocation() = httpConverter.requestHttpLocations("fast")

    fun stopGeofenceDwell(location: Location?) {
        scope.launch {
            runCatching { stopLocationUpdates() }
            if (location != null) {
                _state.update { it.copy(location = location) }
                updateGeofenceToLastLocation(location)
            }
        }
    }

    /**
     * Logs each recognised activity; a moving one with enough confidence starts the updates.
     */
    fun updateActivity(activity: DetectedActivity) {
        _state.update { it.copy(activity = activity) }
        scope.launch {
            addActivityLog(activity.type.toActivityName(), activity.confidence)
            if (activity.type in MOVING_ACTIVITIES && activity.confidence >= ACTIVITY_CONFIDENCE) {
                _state.update { it.copy(locationActivity = activity) }
                if (!currentState.isStarted) {
                    runCatching { startLocationUpdates(LocationStartType.ACTIVITY) }
                }
                listener?.onActivityChange()
            }
        }
    }

    /**
     * Sends the unsynced rows; only an answer with success marks them synced, so failed rows go
     * with the next batch.
     */
    internal suspend fun performSync() {
        val dao = database?.locationDao() ?: return
        val items = withContext(Dispatchers.IO) { dao.getSyncList() }.orEmpty()
        if (items.isEmpty()) return
        val body = LocationsRootData(ArrayList(items.map { httpConverter.convertLocationToHttpData("location", it) }))
        val response = runCatching {
            withContext(Dispatchers.IO) {
                ServerApi.getInstance(context).create(CurrentApi::class.java).locations(body).execute()
            }
        }.getOrNull() ?: return
        if (response.isSuccessful && response.body()?.success == true) {
            // Only the rows sent; a row stored while the upload ran goes with the next batch.
            withContext(Dispatchers.IO) { dao.updatesSuspend(items.onEach { it.sync = true }) }
        }
    }

    internal fun Location.toItem(): LocationItem = LocationItem(
        null,
        UUID.randomUUID().toString(),
        provider = provider ?: "",
        activityType = currentState.activity.type.toActivityName(),
        activityConfidence = currentState.activity.confidence,
        timestamp = Date(time),
        latitude = latitude,
        longitude = longitude,
        altitude = altitude,
        accuracy = accuracy,
        speed = speed,
        bearing = bearing,
        wifi = WifiUtil.isConnected(context),
        batteryLevel = BatteryUtil.getBatteryLevel(context) * 100,
        is_charging = BatteryUtil.isCharging(context),
    )

    private fun Int.toActivityName(): String = when (this) {
        DetectedActivity.IN_VEHICLE -> "in_vehicle"
        DetectedActivity.ON_BICYCLE -> "on_bicycle"
        DetectedActivity.ON_FOOT -> "on_foot"
        DetectedActivity.RUNNING -> "running"
        DetectedActivity.STILL -> "still"
        DetectedActivity.TILTING -> "tilting"
        DetectedActivity.WALKING -> "walking"
        else -> "unknown"
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun hasActivityPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    private fun requestActivityUpdates() {
        if (!hasActivityPermission()) return
        runCatching { activityClient.requestActivityUpdates(ACTIVITY_INTERVAL, activityPendingIntent) }
    }
}
