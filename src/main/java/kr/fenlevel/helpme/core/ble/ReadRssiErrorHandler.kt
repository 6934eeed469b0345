/*
 * Called when an RSSI read fails: logs it, releases the connection mutex held for the read, then
 * resumes the suspended caller with an exception.
 */
package kr.fenlevel.helpme.core.ble

import android.util.Log
import kotlinx.coroutines.CancellableContinuation

internal class ReadRssiErrorHandler(
    private val connection: BleConnection2,
    private val continuation: CancellableContinuation<Int>
) : () -> Unit {
    override fun invoke() {
        Log.e("BleConnection2", "Failed to read RSSI")
        connection.mutex.unlock("readRssi")

        continuation.resumeWith(Result.failure(Exception("Failed to read RSSI")))
    }
}
