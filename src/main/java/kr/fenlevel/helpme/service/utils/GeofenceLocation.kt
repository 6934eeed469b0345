/*
 * Keeps one geofence registered around the device's latest position and reacts to its transitions.
 * startGeofence and updateGeofence first remove any registration found through the intent from
 * createNoPendingIntent, cancel that intent and clear the cached one. They then register afresh
 * through GeofenceUtil.change. stop removes both intents. The companion's onGeofenceReceive
 * handles delivered events, records exit and dwell times in default shared preferences, and
 * unregisters on exit.
 */
package kr.fenlevel.helpme.service.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.preference.PreferenceManager

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import kr.fenlevel.helpme.utils.SharedUtils

class GeofenceLocation(private val context: Context) {
  companion object {
    private const val TAG = "GeofenceLocation"

    /**
     * A null event is ignored, and an errored event is only logged with its status-code string.
     */
    fun onGeofenceReceive(context: Context, intent: Intent) {
      val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
      val event: GeofencingEvent? = GeofencingEvent.fromIntent(intent)
      if (event != null) {
        if (event.hasError()) {
          val errorMessage = GeofenceStatusCodes.getStatusCodeString(event.errorCode)
          LogDb.add(context, TAG, errorMessage)
          return
        }

        // Get the transition type.
        val geofenceTransition = event.geofenceTransition
        // On exit the started flag is cleared and the geofence is removed, so no further
        // transitions arrive until a new one is registered.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
          SharedUtils.put(prefs, "service.location.geofence.event.exit", System.currentTimeMillis())
          SharedUtils.put(prefs, "service.location.geofence.started", false)
          LogDb.add(context, TAG, "geofence exit")

          val geofenceNoPendingIntent = GeofenceUtil.createNoPendingIntent(context)
          GeofenceUtil.remove(context, geofenceNoPendingIntent)
        }
        // Dwell only stamps the stop time, and the geofence stays registered.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
          SharedUtils.put(prefs, "service.location.geofence.event.stop", System.currentTimeMillis())
          LogDb.add(context, TAG, "geofence dwell")
        }
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
          LogDb.add(context, TAG, "geofence enter")
        }
      }
    }
  }

  private var geofencePendingIntent: PendingIntent? = null

  /**
   * Cached until stop() or a cancel before re-registering clears it, so change and remove use
   * the same PendingIntent.
   */
  fun getGeofencePendingIntent(): PendingIntent {
    if (geofencePendingIntent == null) {
      geofencePendingIntent = GeofenceUtil.createPendingIntent(context)
    }
    return geofencePendingIntent!!
  }

  /**
   * Built anew on every read rather than cached. It may be null, in which case callers skip
   * removal.
   */
  val checkGeofencePendingIntent: PendingIntent?
    get() {
      return GeofenceUtil.createNoPendingIntent(context)
    }

  fun start() {
    startGeofence()
  }

  @SuppressLint("MissingPermission")
  fun startGeofence() {
    val locationClient = LocationServices.getFusedLocationProviderClient(context)
    // Asks for a fresh high-accuracy fix. A null location does nothing, and only a task failure
    // falls back to lastLocation.
    locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null).addOnSuccessListener { location ->
      if (location != null) {
        // Clearing the cache before getGeofencePendingIntent forces a new intent instead of
        // reusing the cancelled one.
        val noIntent = checkGeofencePendingIntent
        if (noIntent != null) {
          GeofenceUtil.remove(context, noIntent)
          noIntent.cancel()
          geofencePendingIntent = null
        }
        // Coordinates narrow to Float, which near 127 degrees moves in steps of about 1.5e-5
        // degrees, roughly a metre. The same 150f is passed in all three registration paths.
        GeofenceUtil.change(context, getGeofencePendingIntent(), location.latitude.toFloat(), location.longitude.toFloat(), 150f)
      }
    }
    .addOnFailureListener { it ->
      locationClient.lastLocation.addOnSuccessListener { location ->
        if (location != null) {
          val noIntent = checkGeofencePendingIntent
          if (noIntent != null) {
            GeofenceUtil.remove(context, noIntent)
            noIntent.cancel()
            geofencePendingIntent = null
          }
          GeofenceUtil.change(context, getGeofencePendingIntent(), location.latitude.toFloat(), location.longitude.toFloat(), 150f)
        }
      }
    }
  }

  fun updateGeofence(location: Location) {
    val noIntent = checkGeofencePendingIntent
    if (noIntent != null) {
      GeofenceUtil.remove(context, noIntent)
      noIntent.cancel()
      geofencePendingIntent = null
    }
    GeofenceUtil.change(context, getGeofencePendingIntent(), location.latitude.toFloat(), location.longitude.toFloat(), 150f)
  }

  fun stop() {
    val noIntent = checkGeofencePendingIntent
    if (noIntent != null) {
      GeofenceUtil.remove(context, noIntent)
      noIntent.cancel()
    }
    // Removal also goes through the cached intent, which getGeofencePendingIntent creates if none
    // is cached, before that intent is cancelled and cleared.
    GeofenceUtil.remove(context, getGeofencePendingIntent())

    geofencePendingIntent?.cancel()
    geofencePendingIntent = null
  }
}
