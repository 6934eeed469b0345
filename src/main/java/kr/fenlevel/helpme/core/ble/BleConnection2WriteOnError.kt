/*
 * Error callback for a characteristic write: logs the failure, unlocks the outer connection's
 * mutex, then resumes the suspended caller with an exception.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.coroutines.resumeWithException

private class BleConnection2WriteOnError(
    private val outer: BleConnection2,
    private val continuation: kotlinx.coroutines.CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        android.util.Log.e("BleConnection2", "Failed to write characteristic")
        outer.mutex.unlock("write")
        continuation.resumeWithException(
            kotlin.Exception("Failed to write characteristic")
        )
    }
}
