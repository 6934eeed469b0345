/*
 * Completes a characteristic read: releases the connection mutex held for it, then resumes the
 * suspended caller with the received bytes.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.CancellableContinuation

internal class ReadResumer(
    private val connection: BleConnection2,
    private val continuation: CancellableContinuation<ByteArray>
) : (ByteArray) -> Unit {
    override fun invoke(value: ByteArray) {
        connection.mutex.unlock("read")

        continuation.resumeWith(Result.success(value))
    }
}
