/*
 * Wraps a scan-result flow as a cold device-item flow: each collect subscribes to the source and
 * converts results one by one through BleDeviceItemCollector.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

internal class BleDeviceItemFlow(
    private val source: Flow<BleScanResult>,
) : Flow<BleDeviceItem> {
    override suspend fun collect(collector: FlowCollector<BleDeviceItem>) {
        source.collect(BleDeviceItemCollector(collector))
    }
}
