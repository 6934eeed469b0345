package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kr.fenlevel.helpme.service.utils.GeofenceLocation

/**
 * Target of the geofence PendingIntents that GeofenceUtil creates; the transition is handled by
 * GeofenceLocation.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        GeofenceLocation.onGeofenceReceive(context, intent)
    }
}
