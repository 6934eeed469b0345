/*
 * After service discovery, looks up the button, battery and OTA characteristics in that order and
 * subscribes, reads or sets up OTA. Each step has its own runCatching, so a failing or absent
 * service does not stop the next.
 */
package kr.fenlevel.helpme.core.ble

import android.bluetooth.BluetoothGatt
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun BleConnection2.handleServicesDiscovered(gatt: BluetoothGatt) {
    runCatching {
        buttonCharacteristic =
            gatt.getService(BleConnection2.BUTTON_SERVICE_UUID)
                ?.getCharacteristic(BleConnection2.BUTTON_CHARACTERISTIC_UUID)

        buttonCharacteristic?.let { characteristic -> subscribe(characteristic) }
    }

    runCatching {
        batteryCharacteristic =
            gatt.getService(BleConnection2.BATTERY_SERVICE_UUID)
                ?.getCharacteristic(BleConnection2.BATTERY_CHARACTERISTIC_UUID)

        batteryCharacteristic?.let { characteristic -> read(characteristic) }
    }

    runCatching {
        val service = gatt.getService(BleConnection2.OTA_SERVICE_UUID)
        otaReadCharacteristic = service?.getCharacteristic(BleConnection2.OTA_DATA_IN_UUID)
        otaWriteCharacteristic = service?.getCharacteristic(BleConnection2.OTA_DATA_OUT_UUID)

        otaReadCharacteristic?.let { characteristic -> subscribe(characteristic) }
    }.onSuccess {
        runCatching {
            initOtaTask()

            requestMtu()
        }.onFailure { e ->
            if (e is CancellationException) throw e
            Log.w("BleConnection2", "OTA setup or MTU request failed", e)
        }
    }
}
