/*
 * Forwards each received byte array to the manager to read button state.
 */
package kr.fenlevel.helpme.core.ble

class ConnectButtonStateReader(private val manager: BleManagerImpl) : suspend (ByteArray) -> Unit {
    override suspend fun invoke(bytes: ByteArray) {
        manager.readButtonState(bytes)
    }
}
