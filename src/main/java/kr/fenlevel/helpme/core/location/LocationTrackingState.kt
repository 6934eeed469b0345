/*
 * Immutable snapshot of location tracking: whether tracking has started, the latest location and
 * GPS fixes, detected activities, update flags and how location and GPS updates were started, with
 * defaults describing an idle state.
 */
package kr.fenlevel.helpme.core.location

import android.location.Location

import com.google.android.gms.location.DetectedActivity

data class LocationTrackingState(
	val isStarted: Boolean = false,
	val location: Location? = null,
	val gpsLocation: Location? = null,
	val activity: DetectedActivity = DetectedActivity(DetectedActivity.STILL, 0),
	val isUpdating: Boolean = false,
	val isGpsUpdating: Boolean = false,
	val locationStartType: LocationStartType = LocationStartType.UNKNOWN,
	val locationActivity: DetectedActivity = DetectedActivity(DetectedActivity.ON_FOOT, 0),
	val gpsStartType: GpsStartType = GpsStartType.UNKNOWN
)
