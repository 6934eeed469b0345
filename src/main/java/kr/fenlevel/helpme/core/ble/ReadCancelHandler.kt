/*
 * Releases the connection mutex held for a read when its coroutine is cancelled.
 */
package kr.fenlevel.helpme.core.ble

internal class ReadCancelHandler(
    private val connection: BleConnection2
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        connection.mutex.unlock("read")
    }
}
