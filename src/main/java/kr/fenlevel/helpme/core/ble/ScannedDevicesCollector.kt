/*
 * Collects scanned devices into the manager's shared map state.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.FlowCollector

class ScannedDevicesCollector(private val manager: BleManagerImpl) : FlowCollector<BleDeviceItem> {
    override suspend fun emit(item: BleDeviceItem) {
        val flow = manager._scannedDevices
        // The map is keyed by address, so a repeated device replaces its earlier entry.
        flow.value = flow.value + (item.address to item)
    }
}
