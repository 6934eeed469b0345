/*
 * Wraps a GATT client connection together with its battery characteristic, which callers assign
 * later.
 */
package kr.fenlevel.helpme.core.ble

import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic

class BleConnection(
    val gatt: ClientBleGatt
) {
    /**
     * Stays null until a caller assigns it, and disconnect() resets it to null.
     */
    var batteryCharacteristic: ClientBleGattCharacteristic? = null

    /**
     * Drops the characteristic reference, then disconnects and closes the client.
     */
    fun disconnect() {
        batteryCharacteristic = null
        gatt.disconnect()
        gatt.close()
    }

}
