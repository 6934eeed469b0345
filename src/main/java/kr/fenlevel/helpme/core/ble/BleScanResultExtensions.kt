/*
 * Turns a raw scan result into a device item. The device's local name picks the type, and RSSI
 * gives a rough distance estimate.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.math.pow
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

// 제조사 ID 0x59 데이터의 2~17 바이트를 ASCII 이름으로 사용
internal fun BleScanResult.getManufacturerName(): String? {
    val buffer = data?.scanRecord?.manufacturerSpecificData?.get(0x59)
        ?: return null

    // Indices 2 through 17 are 16 bytes, so shorter payloads give null.
    if (buffer.value.size < 18) return null

    return buffer.value.sliceArray(2..17)
        .toString(Charsets.US_ASCII)
        .trim()
}

internal fun BleScanResult.toBeaconItem(): BleDeviceItem {
    // A null device name maps to UNKNOWN without calling fromLocalName.
    val beaconType = device.name?.let { BleDeviceType.fromLocalName(it) } ?: BleDeviceType.UNKNOWN
    return BleDeviceItem(
        address = device.address,
        deviceName = beaconType.deviceName,
        name = device.name,
        type = beaconType,
        distance = data?.let { calculateDistance(it.rssi) },
    )
}

private fun calculateDistance(
    rssi: Int,
    n: Double = 3.0
): Double {
    // RSSI of -127 or 127 gives distance 0 rather than a computed value.
    if(rssi == -127 || rssi == 127)
        return 0.0

    val txPower = -65 // Assuming -65 dBm at 1 meter
    // Log-distance formula: rssi -85 gives exponent 20/30 ≈ 0.667, or about 4.64 m, and rssi -65
    // gives exactly 1 m.
    val exponent = (txPower - rssi) / (10 * n)
    return 10.0.pow(exponent)
}
