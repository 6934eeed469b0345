/*
 * Called when a characteristic read fails: logs it, releases the read's hold on the connection
 * mutex, then resumes the suspended caller with an exception.
 */
package kr.fenlevel.helpme.core.ble

import android.util.Log
import kotlinx.coroutines.CancellableContinuation

internal class ReadErrorHandler(
    private val connection: BleConnection2,
    private val continuation: CancellableContinuation<ByteArray>
) : () -> Unit {
    override fun invoke() {
        Log.e("BleConnection2", "Failed to read characteristic")
        connection.mutex.unlock("read")

        continuation.resumeWith(Result.failure(Exception("Failed to read characteristic")))
    }
}
