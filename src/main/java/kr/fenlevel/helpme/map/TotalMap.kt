/*
 * Chooses the map implementation from a stored preference and, for Naver, sets the SDK client key
 * once before creating the map. initNaverMap suspends until the key request answers; createMap
 * calls it only while isNaverMapInitialized is false, and passes a location source only when
 * location use is requested, coarse location is granted and GPS is enabled.
 */
package kr.fenlevel.helpme.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import com.naver.maps.map.NaverMapSdk
import kotlin.collections.randomOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.enqueue
import kr.fenlevel.helpme.api.map.MapApi
import kr.fenlevel.helpme.utils.GpsUtil

class TotalMap {
    enum class MapType {
        Google,
        Naver
    }

    companion object {
        private var isNaverMapInitialized = false

        suspend fun initNaverMap(context: Context) = suspendCoroutine<Unit> { continuation ->
            // naver key
            val mapApi = ServerApi.getInstance(context).create(MapApi::class.java)
            val keys = mapApi.getNaverMapApiKeys("NaverMapV2")
            // On success a random key id from the response is used, falling back to the bundled
            // client id when the list is empty or missing; on failure the bundled id is used.
            keys.enqueue { result ->
                val client_id = if (result.isSuccess) {
                    val data = result.getOrNull()
                    data?.data?.randomOrNull()?.api_key_id ?: context.getString(R.string.naver_map_client_id)
                } else context.getString(R.string.naver_map_client_id)
                if (result.exceptionOrNull() != null)
                    NaverMapSdk.getInstance(context).client =
                        NaverMapSdk.NcpKeyClient(context.getString(R.string.naver_map_client_id))
                else
                    NaverMapSdk.getInstance(context).client = NaverMapSdk.NcpKeyClient(client_id!!)

                isNaverMapInitialized = true
                continuation.resume(Unit)
            }
        }


        suspend fun createMap(
            activity: Activity, isUseLocation:Boolean = true
        ): ShareMap {
            val isLocationPermission = (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) && GpsUtil.isEnabled(activity)

            val pref = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            // Unrecognised or missing preference values fall back to the Naver map.
            return when (GpsUtil.getMapType(pref)) {
                "Google" -> ShareGoogleMap(activity, if(isUseLocation && isLocationPermission) GoogleLocationSource(activity) else null)
                "Naver" -> {
                    if (!isNaverMapInitialized) initNaverMap(activity)
                    ShareNaverMap(activity,if(isUseLocation && isLocationPermission) NaverLocationSource(activity) else null)
                }
                else -> ShareNaverMap(activity,if(isUseLocation && isLocationPermission) NaverLocationSource(activity) else null)
            }
        }
    }
}
