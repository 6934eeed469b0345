/*
 * Wraps the fused location provider so a caller can start and stop periodic high-accuracy fixes.
 * The interval and minimum distance come from a local preset, or from server values when those are
 * stored. startForceService checks permission, seeds the cached location from the last known fix,
 * asks the server for settings in the background, then builds a request and registers
 * locationCallback on the main looper. Each fix is cached in currentLocation and passed to the
 * listener set by setOnLocation, while isStarted keeps updates from being registered twice. Server
 * settings reach preferences asynchronously, so they only shape a later start, which
 * checkChangeLocationInterval can detect.
 */
package kr.fenlevel.helpme.service.gps

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.SettingLocationData
import kr.fenlevel.helpme.api.setting.SettingApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.LogDb
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FusedTracking(private val context: Context) {
    private val TAG = "FusedLocationReceiver"
    private var UPDATE_LOCATION_EVENT = "kr.fenlevel.helpme.UPDATE_FUSED_LOCATION"
    /**
     * Set only by startForceService and cleared by the stop and destroy methods; callers can read
     * it but not write it.
     */
    var isStarted = false
        private set
    private var updateLocationCallbck: ((Location) -> Unit)? = null
    private var currentLocation: Location? = null
    val location: Location?
        get() = currentLocation

    private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    /**
     * Initial request with a 1 s interval until startService replaces it. Before the first start,
     * checkChangeLocationInterval therefore reports a change for every preset, since none of them
     * is 1 s.
     */
    private var locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1 * 1000L).build()
    private var fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(location: LocationResult) {
            super.onLocationResult(location)
            // Only the newest fix of a delivered batch is kept and forwarded; earlier fixes in the
            // same result are dropped.
            location.lastLocation?.let {
                currentLocation = it
                updateLocationCallbck?.invoke(it)
            }
        }
    }

    /**
     * Either fine or coarse permission is enough to pass this check.
     */
    private fun isPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun setOnLocation(callback: ((Location) -> Unit)?) {
        updateLocationCallbck = callback
    }

    /**
     * Maps the preset code "1" to "5" onto 10, 20, 30, 120 or 600 seconds, with 20 for anything
     * else. A positive server interval, stored in seconds, overrides the preset, and the result is
     * in milliseconds. For example, "4" gives 120000, and a stored server value of 45 gives 45000
     * whatever the preset is.
     */
    private fun getLocationInterval(): Long {
        val intervalSetting = SharedUtils.getBaseLocationInterval(prefs)
        var locationInterval = run {
            when (intervalSetting) {
                "1" -> 10
                "2" -> 20
                "3" -> 30
                "4" -> 120
                "5" -> 600
                else -> 20
            }
        }.toLong()
        val serverInterval = prefs.getLong("server.setting.location.interval", 0)
        if (serverInterval > 0) locationInterval = serverInterval
        return locationInterval * 1000
    }

    /**
     * Same preset scheme in meters: "1" to "5" give 20, 40, 60, 100 or 1000, with 20 otherwise. A
     * positive stored server displacement replaces it, so a server value of 0 keeps the preset.
     */
    private fun getLocationDisplacement(): Float {
        val intervalSetting = SharedUtils.getBaseLocationInterval(prefs)
        var displacement = run {
            when (intervalSetting) {
                "1" -> 20f
                "2" -> 40f
                "3" -> 60f
                "4" -> 100f
                "5" -> 1000f
                else -> 20f
            }
        }.toFloat()

        val serverDisplacement = prefs.getFloat("server.setting.location.displacement", 0f)
        if (serverDisplacement > 0) displacement = serverDisplacement

        return displacement
    }

    /**
     * Fetches location settings asynchronously and, on a usable reply, writes interval and
     * displacement into preferences for getLocationInterval and getLocationDisplacement to read
     * later.
     */
    fun checkServerLocationSetting() {
        val mContext: Context? = context
        val apiServer = ServerApi.getInstance(context)
        val api: kr.fenlevel.helpme.api.setting.SettingApi = apiServer.create(kr.fenlevel.helpme.api.setting.SettingApi::class.java)
        api.setting().enqueue(object : Callback<ApiResult<SettingLocationData>> {
            override fun onResponse(call: Call<ApiResult<SettingLocationData>>, response: Response<ApiResult<SettingLocationData>>) {
                /** 인증오류 처리 401 */
                var resultData: ApiResult<SettingLocationData>? = null
                val code = response.code()
                // On 401, a logged-in user is logged out and a LOGIN_STATUS broadcast with isLogin
                // false is sent. resultData stays null, so the stored settings are left unchanged.
                if (code == 401) {
                    /** 로그인 처리 */
                    if (mContext != null) {
                        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(mContext, false)

                            val updateLocation = Intent("LOGIN_STATUS")
                            updateLocation.putExtra("isLogin", false)
                            mContext.sendBroadcast(updateLocation)
                        }

                    }

                } else {
                // A reply that arrives while logged out and under 2 s after logout is dropped. For
                // example, a logout 1.5 s ago gives diff 1.5 and returns, while a logout time of 0
                // gives a huge diff and continues.
                if (mContext != null) {
                    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)
                    val isLogin = prefs.getBoolean("user.isLogin", false)
                    if (!isLogin) {
                        val logoutTime = prefs.getLong("user.logout.time", 0)
                        val diff = (System.currentTimeMillis() - logoutTime) / 1000F
                        if (diff < 2) return
                    }
                }
                if (response.isSuccessful) {
                    LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                    resultData = response.body()
                } else {
                    // Error bodies are parsed as the same ApiResult shape. Malformed JSON is
                    // caught and leaves resultData null, and a missing body makes Gson return
                    // null.
                    val error = response.errorBody()?.string()
                    LogApp.d("ServiceApi", "error : ${error}")
                    val gson: Gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                        .create()
                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, SettingLocationData::class.java).type
                    try {
                        resultData = gson.fromJson(error, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
            }
                // These writes go to the class-level prefs, not the block-local ones above.
                // Interval is stored in seconds, matching the multiplication by 1000 in
                // getLocationInterval.
                resultData?.data?.let {
                    LogApp.d("FusedLocation", "interval : ${it.interval}, displacement : ${it.displacement}")
                    SharedUtils.put(prefs, "server.setting.location.interval", it.interval)
                    SharedUtils.put(prefs, "server.setting.location.displacement", it.displacement)
                }
            }

            // Network failures are ignored, so earlier stored server settings remain in effect.
            override fun onFailure(call: Call<ApiResult<SettingLocationData>>, t: Throwable) {

            }
        })
    }

    @SuppressLint("MissingPermission")
    fun startForceService() {
        if (!isPermission()) return
        // This seeding runs before the isStarted guard, so it also runs when tracking is already
        // active. It completes asynchronously, so currentLocation may still be null when this
        // method returns.
        if(currentLocation==null) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { currentLocation = it }
                .addOnFailureListener { it.printStackTrace() }
        }

        if (isStarted) return
        isStarted = true

        // The request is only enqueued here, so the interval computed just below uses server
        // values stored by an earlier response.
        checkServerLocationSetting()

        val mInterval = getLocationInterval()
        // Half the interval, later capped at 20 s in startService.
        val fastInterval = mInterval / 2
        val mDisplacement = getLocationDisplacement()

        startService(mInterval, fastInterval, mDisplacement)

    }

    /**
     * True when the interval last requested differs from what preferences now yield; it does not
     * restart tracking itself.
     */
    fun checkChangeLocationInterval(): Boolean {
        LogApp.d("FusedLocation", "FusedLocation interval : ${locationRequest.intervalMillis} == ${getLocationInterval()}")
        return locationRequest.intervalMillis != getLocationInterval()
    }

    @SuppressLint("MissingPermission")
    private fun startService(mInterval: Long, fastInterval:Long, displacement:Float) {
        var fastInterval = fastInterval
        // Caps the fastest interval at 20 s. For example, a 120000 ms interval gives 60000, which
        // is cut to 20000, while 20000 gives 10000 and is kept.
        if (fastInterval > 20 * 1000) fastInterval = 20 * 1000
        // The builder's 1 s interval is overridden by setIntervalMillis below.
        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1 * 1000L)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setIntervalMillis(mInterval)
            .setMinUpdateIntervalMillis(fastInterval)
            .setMinUpdateDistanceMeters(displacement)
            .build()

        LogApp.d("FusedLocation", "start FusedLocation interval : ${mInterval / 1000} fastInterval : ${fastInterval / 1000} smallestDisplacement : $displacement")
        LogDb.add(context, "FusedLocation", "start FusedLocation interval : ${mInterval / 1000} fastInterval : ${fastInterval / 1000}")

        // The interval is stored as whole seconds, for example 120000 ms becomes 120.
        SharedUtils.put(prefs, "service.location.interval", (mInterval / 1000).toInt())
        SharedUtils.put(prefs, "service.location.distance", displacement)
        SharedUtils.put(prefs, "service.location.start", true)

        try {
            // Fixes are delivered on the main looper. A SecurityException from revoked permission
            // is only logged.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless started; it clears the flag and preference before unregistering the
     * callback.
     */
    fun stopForceService() {
        if (!isStarted) return
        isStarted = false
        LogDb.add(context, "FusedLocation", "stop FusedLocation")
        SharedUtils.put(prefs, "service.location.start", false)
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Same steps as stopForceService, differing only in the log text.
     */
    fun destoryService() {
        if (!isStarted) return
        isStarted = false
        LogDb.add(context, "FusedLocation", "destory FusedLocation")
        SharedUtils.put(prefs, "service.location.start", false)
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

}
