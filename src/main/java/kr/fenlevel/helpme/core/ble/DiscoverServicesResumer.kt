/*
 * Completes a pending service discovery: releases the connection mutex held for it, then resumes
 * the suspended caller successfully with Unit.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.CancellableContinuation

internal class DiscoverServicesResumer(
    private val connection: BleConnection2,
    private val continuation: CancellableContinuation<Unit>
) : () -> Unit {
    override fun invoke() {
        connection.mutex.unlock("discoverServices")

        continuation.resumeWith(Result.success(Unit))
    }
}
