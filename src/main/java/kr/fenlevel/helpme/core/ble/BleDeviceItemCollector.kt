/*
 * Adapts a collector so each upstream scan value is converted to a device item before being passed
 * downstream.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.FlowCollector
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

// 스캔 결과를 BleDeviceItem으로 변환해 하위 collector로 전달
internal class BleDeviceItemCollector<T>(
    private val collector: FlowCollector<BleDeviceItem>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every emitted value must be a BleScanResult at runtime, or the cast throws.
        collector.emit((value as BleScanResult).toBeaconItem())
    }
}
