/*
 * Wraps a scan-result flow so collecting it sends each result through ManufacturerFilterCollector,
 * which decides what reaches the downstream collector.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

class ManufacturerFilterFlow(private val flow: Flow<BleScanResult>) : Flow<BleScanResult> {
    override suspend fun collect(collector: FlowCollector<BleScanResult>) {
        flow.collect(ManufacturerFilterCollector(collector))
    }
}
