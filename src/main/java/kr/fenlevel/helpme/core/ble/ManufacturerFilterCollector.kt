package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.flow.FlowCollector

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

class ManufacturerFilterCollector(private val collector: FlowCollector<BleScanResult>) : FlowCollector<BleScanResult> {
    override suspend fun emit(scanResult: BleScanResult) {
        // Only pass on results whose manufacturer name marks them as our devices
        if (scanResult.getManufacturerName()?.contains("JIASOFTSAFE") == true) {
            collector.emit(scanResult)
        }
    }
}
