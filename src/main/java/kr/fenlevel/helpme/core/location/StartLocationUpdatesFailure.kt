/*
 * Ends a suspended start of location updates by resuming its coroutine with the task's exception,
 * so the suspended call throws it.
 */
package kr.fenlevel.helpme.core.location

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class StartLocationUpdatesFailure(
    private val continuation: Continuation<Unit>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        continuation.resumeWithException(e)
    }
}
