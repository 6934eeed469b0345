/*
 * Declares what the app needs from Bluetooth LE: observable state for the adapter, for scanning,
 * and for scanned and registered devices as string-keyed maps, plus a registered count and a
 * stream of button presses. It also offers calls for permissions, per-address connection control,
 * timed scanning, periodic reconnection and connection checks, firmware OTA tasks and
 * measurements.
 */
package kr.fenlevel.helpme.core.ble

import kotlin.time.Duration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface BleManager {
    val isSupported: Boolean
    val isEnabled: StateFlow<Boolean>
    val isScanning: StateFlow<Boolean>
    val scannedDevices: StateFlow<Map<String, BleDeviceItem>>
    val registeredDevices: StateFlow<Map<String, BleDeviceItem>>
    val registeredDeviceCount: Flow<Int>
    val buttonEvents: Flow<Unit>
    fun isFirmwareTestMode(): Boolean
    fun setFirmwareTestMode(enabled: Boolean)

    val permissions: Array<String>
    val hasPermission: Boolean

    fun updateName(address: String, name: String)

    fun isDeviceConnected(address: String): Boolean

    fun connect(address: String)

    fun disconnect(address: String)

    fun disconnectAll()

    fun getOtaTask(address: String): OtaTask?

    suspend fun initialize()

    suspend fun startScan(timeout: Duration)

    fun stopScan()

    fun startRestoreConnections(interval: Long = 10000L)

    fun startConnectionCheckEveryOClock()

    fun stopConnectionCheck()

    suspend fun startDeviceMeasurements()
}
