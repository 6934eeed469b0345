/*
 * Error callback for a characteristic subscription: logs the failure, unlocks the outer
 * connection's mutex with the "subscribe" tag, then resumes the suspended caller with an
 * exception.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.coroutines.resumeWithException

private class BleConnection2SubscribeOnError(
    private val outer: BleConnection2,
    private val continuation: kotlinx.coroutines.CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        android.util.Log.e("BleConnection2", "Failed to subscribe to characteristic")
        outer.mutex.unlock("subscribe")
        continuation.resumeWithException(
            kotlin.Exception("Failed to subscribe to characteristic")
        )
    }
}
