/*
 * Requests raw GPS-provider updates through LocationManager for a live tracking mode, separately
 * from the fused provider. startForceService checks permission, sets the
 * "service.location.live.start" preference, and clears any earlier registration and handler
 * thread. It then starts a fresh HandlerThread, sends GPS extra commands at most daily, and
 * requests 1 s / 1 m high-accuracy updates delivered on that thread. Each fix goes into
 * lastLocation and to the listener from setOnLocation, so that listener runs off the main thread.
 * stopForceService and destoryService unregister and quit the thread, but only stopForceService
 * checks isStarted first.
 */
package kr.fenlevel.helpme.service.gps

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.HandlerThread
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.LogDb
import kr.fenlevel.helpme.utils.SharedUtils

class ServiceTracking(private val context: Context) {
    private val TAG = "ServiceTracking"
    var isStarted = false
        private set
    var lastLocation: Location? = null
    /**
     * Time in ms of the last extra-command batch; starting at 0 makes the first start always send
     * them.
     */
    var lastRequestUpdateCommand: Long = 0
    private var updateLocationCallbck: ((Location) -> Unit)? = null
    private var locationHandlerLooper: Looper? = null
    private var locationHandlerThread: HandlerThread? = null

    private var locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Runs on the handler thread's looper, so lastLocation and the callback are updated from that
     * thread.
     */
    private val callbackLocationListener = LocationListenerCompat { newLocation ->
        lastLocation = newLocation
        updateLocationCallbck?.invoke(newLocation)
        LogApp.d(TAG, "${newLocation.latitude}, ${newLocation.longitude}")
    }

    /**
     * Either fine or coarse permission passes, though updates are requested only from the GPS
     * provider.
     */
    private fun isPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Accepts only a non-null callback, so once set it cannot be cleared here.
     */
    fun setOnLocation(callbck: (Location) -> Unit) {
        updateLocationCallbck = callbck
    }

    @SuppressLint("MissingPermission")
    fun startForceService() {
        if (!isPermission()) return
        if(isStarted) return
        isStarted = true
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        SharedUtils.put(prefs, "service.location.live.start", true)

        // Unregisters the same listener first, so a restart never leaves two registrations for it.
        LocationManagerCompat.removeUpdates(locationManager, callbackLocationListener)

        // Any leftover thread is quit before a new one replaces it, so looper references never
        // point at a stopped thread.
        if (locationHandlerThread != null) {
            locationHandlerThread?.quit()
            locationHandlerLooper = null
            locationHandlerThread = null
        }
        locationHandlerThread = HandlerThread("locationHandlerThread").apply { start() }
        locationHandlerLooper = locationHandlerThread?.looper
        locationHandlerLooper?.let { looper ->
            // Refresh GPS assistance data at most once a day
            if (System.currentTimeMillis() - lastRequestUpdateCommand > 24*3600*1000) {
                // The timestamp is set before the commands are sent, so a window of 86,400,000 ms
                // is counted from this attempt. A restart 10 hours later sends nothing.
                lastRequestUpdateCommand = System.currentTimeMillis()
                // Each command returns a boolean that is only logged; the outcomes do not affect
                // the request below.
                val aidingDataResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null)
                LogApp.d(TAG, "delete_aiding_data : ${aidingDataResult}")
                val xtraResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null)
                LogApp.d(TAG, "force_xtra_injection : ${xtraResult}")
                val psdsResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_psds_injection", null)
                LogApp.d(TAG, "force_psds_injection : ${psdsResult}")
                val timeResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", null)
                LogApp.d(TAG, "force_time_injection : ${timeResult}")
                val gpsResult = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_gps_injection", null)
                LogApp.d(TAG, "force_gps_injection : ${gpsResult}")
            }

            // A 1 s interval and a 1 m minimum distance, fixed and independent of any preference.
            val request = LocationRequestCompat.Builder(1 * 1000L)
                .setMinUpdateDistanceMeters(1f)
                .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
                .build()
            // Passing the handler thread's looper is what moves callback delivery off the main
            // thread.
            LocationManagerCompat.requestLocationUpdates(locationManager, LocationManager.GPS_PROVIDER, request, callbackLocationListener, looper)
            LogApp.d(TAG, "startService")
            LogDb.add(context, TAG, "LIVE startService")
        }

    }

    fun stopForceService() {
        if(!isStarted) return
        isStarted = false
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        SharedUtils.put(prefs, "service.location.live.start", false)

        // The running flag and preference are already cleared before this block, even if
        // unregistering throws.
        try {
            LocationManagerCompat.removeUpdates(locationManager, callbackLocationListener)

            locationHandlerThread?.quit()
            locationHandlerLooper = null
            locationHandlerThread = null
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        LogApp.d(TAG, "stopService")
        LogDb.add(context, TAG, "LIVE stopService")
    }

    /**
     * Has no isStarted guard, so it always clears the preference, unregisters and quits any
     * thread, even if never started.
     */
    fun destoryService() {
        isStarted = false
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        SharedUtils.put(prefs, "service.location.live.start", false)
        try {
            LocationManagerCompat.removeUpdates(locationManager, callbackLocationListener)

            locationHandlerThread?.quit()
            locationHandlerLooper = null
            locationHandlerThread = null
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        LogApp.d(TAG, "stopService")
        LogDb.add(context, TAG, "LIVE stopService")
    }

}
