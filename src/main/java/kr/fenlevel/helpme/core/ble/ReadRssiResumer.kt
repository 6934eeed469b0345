/*
 * Completes an RSSI read: releases the connection mutex held for it, then resumes the suspended
 * caller with the signal strength value.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.CancellableContinuation

internal class ReadRssiResumer(
    private val connection: BleConnection2,
    private val continuation: CancellableContinuation<Int>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        connection.mutex.unlock("readRssi")

        continuation.resumeWith(Result.success(value))
    }
}
