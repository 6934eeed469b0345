/*
 * Feeds device locations from the fused location provider into a Google Maps LocationSource and
 * into any extra listeners added with addOnLocationChangedListener. The map calls activate, which
 * starts periodic updates and also fetches the last known fix; deactivate stops updates and drops
 * the map's listener. Both the update callback and updateLastLocation store the fix in
 * lastLocation and pass it through locationChanged, which fans it out. isStarted records whether
 * updates were requested, so activate and deactivate don't repeat start or finish.
 */
package kr.fenlevel.helpme.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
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
import com.google.android.gms.maps.LocationSource

class GoogleLocationSource(
    val context: Context,
) : LocationSource {

    private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null

    private var UPDATE_LOCATION_EVENT = "kr.fenlevel.helpme.UPDATE_MAP_FUSED_LOCATION"

    var isStarted = false
        private set

    var lastLocation: Location? = null
        private set

    private var fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Listeners added here are not cleared by deactivate or clean, and they receive every fix
     * alongside the map's listener.
     */
    private var locationChangedListeners: ArrayList<LocationSource.OnLocationChangedListener> = arrayListOf()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(_location: LocationResult) {
            super.onLocationResult(_location)
            // LocationResult.lastLocation is the newest fix in the batch; locationChanged skips it
            // when it is null.
            lastLocation = _location.lastLocation
            locationChanged()
        }
    }

    init {
        updateLastLocation()
    }

    fun clean() {
        // Only the cached fix is cleared; updates and listeners stay as they are.
        lastLocation = null
    }

    fun addOnLocationChangedListener(listener: LocationSource.OnLocationChangedListener) {
        locationChangedListeners.add(listener)
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        onLocationChangedListener = listener
        if(!isStarted) {
            start()
        }
        // Runs on every activate, so the map gets a fix right away even when updates were already
        // started.
        updateLastLocation()
    }

    override fun deactivate() {
        if(isStarted) {
            finish()
        }
        onLocationChangedListener = null
    }

    @SuppressLint("MissingPermission")
    fun start() {
        // Set before the request and cleared again when the request throws SecurityException.
        isStarted = true
        // High accuracy, about one update per second, never faster than every 500 ms, and only
        // after moving at least 5 metres.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
            .setMinUpdateIntervalMillis(500L)
            .setMinUpdateDistanceMeters(5f)
            .build()

        try {
            // Callbacks run on the main looper, so every listener is invoked on the UI thread.
            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
        } catch (exception: SecurityException) {
            isStarted = false
            exception.printStackTrace()
        }
    }

    fun finish() {
        isStarted = false

        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun locationChanged() {
        if (lastLocation != null) {
            onLocationChangedListener?.onLocationChanged(lastLocation!!)
            for (listener in locationChangedListeners) {
                listener.onLocationChanged(lastLocation!!)
            }
        }
    }

    /**
     * Fetches the last known location and, if found, publishes it to the listeners and [callback].
     */
    @SuppressLint("MissingPermission")
    fun updateLastLocation(callback: ((Location) -> Unit)? = null) {
        val permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Without coarse location permission nothing is fetched and callback is never invoked.
        if(permissionState == PackageManager.PERMISSION_GRANTED)
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                when (location != null) {
                    true -> {
                        lastLocation = location
                        locationChanged()
                        callback?.invoke(location)
                    }
                    false -> {
                        Toast.makeText(context, "위치를 찾을 수 없어요", Toast.LENGTH_SHORT).show()
                    }
                }
            }
    }
}
