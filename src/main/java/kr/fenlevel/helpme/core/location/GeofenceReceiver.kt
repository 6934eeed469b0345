/*
 * Handles geofence broadcasts. The event is decoded from the intent, and errors are logged to
 * LogDb with their readable status string. Exit and dwell transitions are logged and forwarded to
 * the location tracker held by GlobalApplication, with dwell also passing the triggering location.
 * Other transitions are dropped.
 */
package kr.fenlevel.helpme.core.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.service.utils.LogDb

class GeofenceReceiver: BroadcastReceiver() {

    companion object{
        private const val TAG = "GeofenceReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return

        // fromIntent can give null when the intent carries no geofencing data, hence the null
        // check that follows.
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent == null) return

        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            LogDb.add(context, TAG, errorMessage)
            return
        }

        val transition = geofencingEvent.geofenceTransition
        // Only EXIT and DWELL have branches, so an ENTER transition passes through without logging
        // or tracker calls.
        when (transition) {
            Geofence.GEOFENCE_TRANSITION_EXIT -> {
                LogDb.add(context, TAG, "Geofence GEOFENCE_TRANSITION_EXIT")
                val app = context.applicationContext as? GlobalApplication ?: return
                app.container.locationTracker.updateGeofenceExit()
            }

            Geofence.GEOFENCE_TRANSITION_DWELL -> {
                LogDb.add(context, TAG, "Geofence GEOFENCE_TRANSITION_DWELL")
                val app = context.applicationContext as? GlobalApplication ?: return
                val tracker = app.container.locationTracker
                val location = geofencingEvent.triggeringLocation
                tracker.stopGeofenceDwell(location)
            }
        }
    }
}
