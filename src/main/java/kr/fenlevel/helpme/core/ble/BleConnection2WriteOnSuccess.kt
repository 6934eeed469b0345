/*
 * Success callback for a write: unlocks the outer mutex, then resumes the suspended caller with
 * Unit.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.coroutines.resume

private class BleConnection2WriteOnSuccess(
    private val outer: BleConnection2,
    private val continuation: kotlinx.coroutines.CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        outer.mutex.unlock("write")
        continuation.resume(Unit)
    }
}
