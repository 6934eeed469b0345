/*
 * On a settings change, restarts location updates with the remembered start type unless it is
 * UNKNOWN.
 */
package kr.fenlevel.helpme.core.location

import android.util.Log

internal suspend fun LocationTracker.onSettingsChanged() {
        Log.d("LocationTracker", "setOnSettingsChangedListener")
        if (currentState.locationStartType != LocationStartType.UNKNOWN) {
            startLocationUpdates(currentState.locationStartType)
        }
}
