/*
 * Completes a successful start: sets isStarted, refreshes the location notification, then resumes
 * the waiting coroutine.
 */
package kr.fenlevel.helpme.core.location

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.update

internal class StartLocationUpdatesSuccess(
    private val tracker: LocationTracker,
    private val continuation: Continuation<Unit>,
) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        tracker._state.update { it.copy(isStarted = true) }
        tracker.updateLocationNotification()
        // Resuming last lets the caller see isStarted already set.
        continuation.resume(Unit)
    }

}
