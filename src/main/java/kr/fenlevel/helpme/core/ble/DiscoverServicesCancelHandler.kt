/*
 * Releases the connection mutex held for service discovery when its coroutine is cancelled,
 * whatever the cause.
 */
package kr.fenlevel.helpme.core.ble

internal class DiscoverServicesCancelHandler(
    private val connection: BleConnection2
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        connection.mutex.unlock("discoverServices")
    }
}
