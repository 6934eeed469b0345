/*
 * Location helpers: reading the preferred map type from preferences and checking whether the GPS
 * provider is on, with one variant that first requires location permissions.
 */
package kr.fenlevel.helpme.utils

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Build

class GpsUtil {
	companion object {
		fun getMapType(prefs: SharedPreferences?): String {
			// Null prefs or a missing key fall back to the default map type; the value "Auto" is
			// resolved through the second key "map.type.auto".
			var mapType = prefs?.getString("map.type", "Naver") ?: "Naver"
			if(mapType == "Auto")
				mapType = prefs?.getString("map.type.auto", "Naver") ?: "Naver"
			return mapType
		}

		fun isEnabled(context: Context): Boolean {
			val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
		}

		fun isEnabledWithPermission(context: Context): Boolean {
			val permissionUtils = PermissionUtils(context)
			if (!permissionUtils.checkSelfPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)))
				return false;

			// On Android 10 (Q) and later, background location is needed as well; a missing
			// permission returns false before the provider is checked.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				&& !permissionUtils.checkSelfPermission(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)))
				return false;

			val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
		}
	}
}
