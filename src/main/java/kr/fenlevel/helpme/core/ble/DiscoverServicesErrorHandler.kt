/*
 * Called when service discovery fails: logs the error, releases the connection mutex held for
 * discovery, then resumes the suspended caller with an exception instead of a result.
 */
package kr.fenlevel.helpme.core.ble

import android.util.Log
import kotlinx.coroutines.CancellableContinuation

internal class DiscoverServicesErrorHandler(
    private val connection: BleConnection2,
    private val continuation: CancellableContinuation<Unit>
) : () -> Unit {
    override fun invoke() {
        Log.e("BleConnection2", "Failed to discover services")
        connection.mutex.unlock("discoverServices")

        continuation.resumeWith(Result.failure(Exception("Failed to discover services")))
    }
}
