/*
 * Runs one BLE scan bounded by a timeout. Scanner results pass through the manufacturer filter and
 * item conversion, the manager's scan flag is set on start and cleared on completion, and items
 * are collected into the manager.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal class ScanWithTimeout(
    private val impl: BleManagerImpl,
    private val timeout: Duration,
) {
    suspend operator fun invoke() {
        // Clearing first keeps devices from an earlier scan out of this one.
        impl._scannedDevices.value = emptyMap()

        // When the timeout elapses, collection is cancelled and this returns null instead of
        // throwing.
        withTimeoutOrNull(timeout) {
            // onCompletion also runs on timeout cancellation, so the stop flag is reset either
            // way.
            impl.scanner.scan()
                .let { source ->
                    ManufacturerFilterFlow(
                        flow = source,
                    )
                }.let { source ->
                    BleDeviceItemFlow(
                        source = source,
                    )
                }.onStart(
                    action = StartScanFlagAction(impl),
                ).onCompletion(
                    action = StopScanFlagAction(impl),
                ).collect(
                    collector = ScannedDevicesCollector(
                        manager = impl
                    ),
                )
        }
    }
}
