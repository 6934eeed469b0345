/*
 * Clears the manager's scanning flag whether the flow ended normally or with an error, ignoring
 * both arguments.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.FlowCollector

class StopScanFlagAction(private val manager: BleManagerImpl) : suspend (FlowCollector<BleDeviceItem>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BleDeviceItem>, cause: Throwable?) {
        manager._isScanning.value = false
    }
}
