/*
 * Resumes a suspended coroutine with Unit once the task succeeds, ignoring the Void result.
 */
package kr.fenlevel.helpme.core.location

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GeofenceAddedSuccess(private val continuation: Continuation<Unit>) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        continuation.resume(Unit)
    }
}
