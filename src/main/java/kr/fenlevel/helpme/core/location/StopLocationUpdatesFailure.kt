/*
 * Resumes a coroutine waiting on stopping location updates with the task's exception, so the
 * suspended call throws it.
 */
package kr.fenlevel.helpme.core.location

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class StopLocationUpdatesFailure(
    private val continuation: Continuation<Unit>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        continuation.resumeWithException(e)
    }
}
