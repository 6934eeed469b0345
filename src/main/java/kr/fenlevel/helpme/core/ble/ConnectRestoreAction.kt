package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.delay

/**
 * Takes Unit, so it reacts only to the event itself and carries no data.
 */
class ConnectRestoreAction(
    private val manager: BleManagerImpl,
    private val address: String,
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        // Mark the device as disconnected, then try to reconnect after a short pause
        manager.updateDevice(address, false)
        delay(1000L)
        manager.startRestoreConnections()
    }
}
