/*
 * Applies a GATT connection state to BleConnection2: fires and clears the one-shot connect or
 * disconnect callback, then updates the state flow. Other states, such as connecting, change
 * nothing.
 */
package kr.fenlevel.helpme.core.ble

import android.bluetooth.BluetoothProfile
import kotlinx.coroutines.flow.update

internal suspend fun BleConnection2.handleConnectionStateChange(newState: Int) {
    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        disconnectCallback?.invoke()
        disconnectCallback = null

        _state.update { it.copy(connected = false) }
        // Emitted after the flag flips, so listeners already see connected = false.
        _restoreNotification.emit(Unit)
        return
    }

    if (newState == BluetoothProfile.STATE_CONNECTED) {
        connectCallback?.invoke()
        connectCallback = null

        _state.update { it.copy(connected = true) }

        discoverServices()
        return
    }
}
