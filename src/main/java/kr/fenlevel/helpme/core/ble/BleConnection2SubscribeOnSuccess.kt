/*
 * Success callback for a subscription: unlocks the outer mutex first, then resumes the waiting
 * coroutine normally with Unit.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.coroutines.resume

private class BleConnection2SubscribeOnSuccess(
    private val outer: BleConnection2,
    private val continuation: kotlinx.coroutines.CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        outer.mutex.unlock("subscribe")
        continuation.resume(Unit)
    }
}
