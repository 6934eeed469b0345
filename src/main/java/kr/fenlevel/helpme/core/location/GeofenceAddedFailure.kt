/*
 * Bridges a Play services task failure into a suspended coroutine by resuming it with the thrown
 * exception.
 */
package kr.fenlevel.helpme.core.location

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class GeofenceAddedFailure(private val continuation: Continuation<Unit>) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        continuation.resumeWithException(e)
    }
}
