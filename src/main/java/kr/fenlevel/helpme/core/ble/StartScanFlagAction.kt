/*
 * Sets the manager's shared scanning flag to true, ignoring the collector it receives.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.FlowCollector

class StartScanFlagAction(private val manager: BleManagerImpl) : suspend (FlowCollector<BleDeviceItem>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BleDeviceItem>) {
        manager._isScanning.value = true
    }
}
