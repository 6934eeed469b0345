/*
 * Registers and removes one circular geofence with Google Play services and mirrors its state in
 * the default shared preferences. change saves the centre and radius, then adds the fence and sets
 * the started flag to true only if the add succeeds. remove clears that flag once removal
 * succeeds. Both need a broadcast PendingIntent aimed at GeofenceBroadcastReceiver:
 * createPendingIntent builds it, and createNoPendingIntent only looks up an existing one.
 */
package kr.fenlevel.helpme.service.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.preference.PreferenceManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.receiver.GeofenceBroadcastReceiver
import kr.fenlevel.helpme.utils.SharedUtils

class GeofenceUtil {
    companion object {
        const val GEOFENCE_DEFAULT_CIRCULAR_REGION = 150.toFloat() // default Radius

        fun change(context: Context, geofenceIntent: PendingIntent, latitude: Float, longitude: Float, radius: Float) {
            val sPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

            SharedUtils.put(sPref, "service.location.geofence.latitude", latitude)
            SharedUtils.put(sPref, "service.location.geofence.longitude", longitude)
            SharedUtils.put(sPref, "service.location.geofence.radius", radius)
            // Started is reset before the asynchronous add, so a pending or failed registration
            // never reads as active.
            SharedUtils.put(sPref, "service.location.geofence.started", false)

            val geofence = Geofence.Builder()
                .setRequestId("kr.fenlevel.helpme.ACTIVITY_RECOGNITION_GEOFENCE")
                .setCircularRegion(latitude.toDouble(), longitude.toDouble(), radius)
                .setNotificationResponsiveness(1000 * 60 * 10)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(1000 * 60 * 5)
                .setTransitionTypes(
                    Geofence.GEOFENCE_TRANSITION_ENTER or
                        Geofence.GEOFENCE_TRANSITION_EXIT or
                        Geofence.GEOFENCE_TRANSITION_DWELL
                )
                .build()

            val geovingClient = LocationServices.getGeofencingClient(context)
            val task: Task<Void> = geovingClient.addGeofences(getGeofencingRequest(geofence), geofenceIntent)
            task.addOnSuccessListener {
                LogDb.add(context, "GeofenceUtil", "geofence change OK!")
                SharedUtils.put(sPref, "service.location.geofence.started", true)
            }.addOnFailureListener {
                LogDb.add(context, "GeofenceUtil", "geofence change failure : " + it.message)
                SharedUtils.put(sPref, "service.location.geofence.started", false)
            }
        }

        fun remove(context: Context, geofenceIntent: PendingIntent?) {
            // A null intent means no fence was registered, so the started flag is left as it is.
            if (geofenceIntent == null) return
            LogDb.add(context, "GeofenceUtil", "geofence remove")

            val sPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

            val geovingClient = LocationServices.getGeofencingClient(context)

            val task: Task<Void> = geovingClient.removeGeofences(geofenceIntent)
            task.addOnSuccessListener {
                SharedUtils.put(sPref, "service.location.geofence.started", false)
                LogApp.d("GeofenceUtil", "removeGeofences")
            }.addOnFailureListener {
                // On failure the started flag keeps its earlier value.
                LogApp.d("GeofenceUtil", "removeGeofences error : " + it.message)
            }
        }

        fun getGeofencingRequest(geofence: Geofence): GeofencingRequest {
            val builder = GeofencingRequest.Builder()
            // An ENTER event fires at once if the device is already inside the region when the
            // fence is added.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            builder.addGeofence(geofence)
            return builder.build()
        }

        fun createPendingIntent(context: Context): PendingIntent {
            val mIntent = Intent(context, GeofenceBroadcastReceiver::class.java)
            val pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT
           // Request code 0 and the same receiver intent let createNoPendingIntent find this
           // PendingIntent later.
           return PendingIntent.getBroadcast(context, 0, mIntent, pendingFlags)
        }

        fun createNoPendingIntent(context: Context): PendingIntent? {
            val mIntent = Intent(context, GeofenceBroadcastReceiver::class.java)
            val pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
            } else PendingIntent.FLAG_NO_CREATE
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and remove then
            // does nothing.
            return PendingIntent.getBroadcast(context, 0, mIntent, pendingFlags)
        }
    }
}
