/*
 * Logs each connection state, then passes its connected flag, battery, distance and version to the
 * manager for this address.
 */
package kr.fenlevel.helpme.core.ble

import android.util.Log

class ConnectStateUpdate(
    private val manager: BleManagerImpl,
    private val address: String,
) : suspend (BleConnectionState) -> Unit {
    override suspend fun invoke(state: BleConnectionState) {
        Log.d("BleManagerImpl", "Connection state: $state")
        manager.updateDevice(address, state.connected, state.battery, state.distance, state.version)
    }
}
