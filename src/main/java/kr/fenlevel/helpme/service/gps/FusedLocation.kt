/*
 * Gets the device location from the fused location provider in three ways. One is a callback
 * request that goes ahead only if fine or coarse location permission is granted. Another is a
 * suspending high-accuracy request bounded by a coroutine timeout. The third is a suspending read
 * of the last cached fix. Each method gets its own provider client from the stored context, so
 * they share no state and can be called in any order. Only the callback path writes its results to
 * LogDb.
 */
package kr.fenlevel.helpme.service.gps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.withTimeout
import kr.fenlevel.helpme.service.utils.LogDb
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

class FusedLocation(val context: Context) {
    /**
     * Every outcome ends in exactly one callback: the fix, or null on missing permission, failure,
     * cancellation or a null fix.
     */
    fun requestLocation(timeout: Int = 15, callback: (location: Location?) -> Unit) {
        // 권한 체크
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            &&(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        ){
            // The request stops here only when both permissions are missing; either one alone is
            // enough to continue.
            callback(null)
            return
        }

        // FusedLocationProviderClient 가져오기
        val flc = LocationServices.getFusedLocationProviderClient(context)
        // The request is cancelled through this token once the timeout (in seconds) runs out.
        val cts = CancellationTokenSource()
        // The timeout is in seconds, so the default of 15 becomes 15 * 1000L = 15000 ms before the
        // token is cancelled on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ cts.cancel() }, timeout * 1000L)
        val task: Task<Location> = flc.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cts.token)
        task.addOnSuccessListener { location: Location? ->
            location?.let{
                LogDb.add(context, "FusedLocation", "수집완료 : ${it.latitude}, ${it.longitude} (${it.accuracy})")
            }
            callback(location)
        }.addOnFailureListener {
            LogDb.add(context, "FusedLocation", "수집실패 : $it")
            callback(null)
        }.addOnCanceledListener {
            // Runs when the delayed cancel fires before a fix arrives, so a timeout also reports
            // null.
            callback(null)
        }
    }

    // 코루틴
    suspend fun currentLocation(timeout: Long = 10 * 1000L) : Location? {
        val flc = LocationServices.getFusedLocationProviderClient(context)
        // This timeout is in milliseconds; on expiry, withTimeout cancels the inner coroutine,
        // which fires invokeOnCancellation to cancel the provider request, then throws
        // TimeoutCancellationException.
        return withTimeout(timeout) {
            suspendCancellableCoroutine { continuation ->
                val ctk = CancellationTokenSource()
                continuation.invokeOnCancellation { ctk.cancel() }
                flc.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, ctk.token).addOnSuccessListener {
                    continuation.resume(it)
                }.addOnFailureListener { continuation.resumeWithException(it) }
            }
        }
    }

    // 마지막 위치 수신
    suspend fun lastLocation() : Location? {
        val client = LocationServices.getFusedLocationProviderClient(context)
        // Resumes with the cached fix, or null if none exists; a task failure is rethrown to the
        // caller.
        return suspendCoroutine { continuation ->
            client.lastLocation
                .addOnSuccessListener { location: Location? -> continuation.resume(location) }
                .addOnFailureListener { exception: Exception -> continuation.resumeWithException(exception) }
        }
    }
}
