package kr.fenlevel.helpme.receiver

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider

import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeofenceBroadcastReceiverTest {
    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putBoolean("service.location.geofence.started", true).commit()
    }

    // The extras Play services puts on a geofence PendingIntent: transition, fences, error code.
    private fun receive(transition: Int, errorCode: Int = -1) {
        val fence = Geofence.Builder().setRequestId("fence").setCircularRegion(37.5, 127.0, 150f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(0).setTransitionTypes(transition).build()
        GeofenceBroadcastReceiver().onReceive(
            context,
            Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list",
                    arrayListOf(SafeParcelableSerializer.serializeToBytes(fence as SafeParcelable)))
                .putExtra("gms_error_code", errorCode)
        )
    }

    @Test
    fun leavingTheFenceMarksItLeftAndRecordsTheTime() {
        receive(Geofence.GEOFENCE_TRANSITION_EXIT)
        assertFalse(prefs.getBoolean("service.location.geofence.started", true))
        assertTrue(prefs.getLong("service.location.geofence.event.exit", 0) > 0)
        assertEquals(0L, prefs.getLong("service.location.geofence.event.stop", 0))
    }

    @Test
    fun dwellingRecordsTheStopAndKeepsTheFence() {
        receive(Geofence.GEOFENCE_TRANSITION_DWELL)
        assertTrue(prefs.getLong("service.location.geofence.event.stop", 0) > 0)
        assertTrue(prefs.getBoolean("service.location.geofence.started", false))
    }

    @Test
    fun anErrorEventChangesNothing() {
        receive(Geofence.GEOFENCE_TRANSITION_EXIT, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)
        assertTrue(prefs.getBoolean("service.location.geofence.started", false))
        assertEquals(0L, prefs.getLong("service.location.geofence.event.exit", 0))
    }
}
