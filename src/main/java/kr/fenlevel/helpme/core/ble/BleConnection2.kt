/*
 * Wraps one BluetoothDevice's GATT connection as its own BluetoothGattCallback and turns each
 * asynchronous GATT request into a suspend call. Each request takes the shared mutex and starts
 * the platform call. It then parks a one-shot callback field, which the matching override invokes
 * and clears; that releases the mutex and resumes the caller, and a 5-second timeout or a
 * cancellation also releases it. A connect event starts service discovery, followed in order by
 * characteristic lookup, an MTU request, notification subscriptions, a battery read and OTA setup,
 * all on an IO coroutine scope. Incoming notifications are routed by characteristic UUID to the
 * button flow, the battery field of the state flow, or the OTA task. The OTA task's events come
 * back through the listener methods at the end.
 */
package kr.fenlevel.helpme.core.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.util.Log
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Serves both as the callback handed to connectGatt and as the OTA task's event listener, so one
 * object receives both radio events and firmware-update events.
 */
class BleConnection2(private val context: Context, private val device: BluetoothDevice): BluetoothGattCallback(), OtaTask.EventListener {

    /**
     * Serializes GATT work: connect, disconnect, close and every suspend GATT operation below lock
     * it under their own label.
     */
    internal val mutex = MutexWrapper()
    /**
     * Callbacks launch onto this scope so that flow emissions and the follow-up GATT sequence do
     * not run on the thread that delivered the callback.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Built at construction with autoConnect false, so an instance starts connecting as soon as it
     * exists; connect() creates a new object only when this is null.
     */
    private var gatt: BluetoothGatt? = device.connectGatt(context, false, this)

    suspend fun connect() {
        mutex.lock("connect")

        gatt ?: run {
            gatt = device.connectGatt(context, false, this)
        }

        // A false return is only logged; the state flow changes only when onConnectionStateChange
        // reports a new state.
        if (gatt?.connect() != true) {
            Log.e(TAG, "Failed to connect")
        }

        mutex.unlock("connect")
    }

    suspend fun disconnect() {
        mutex.lock("disconnect")

        // The OTA task is released before the link is dropped.
        otaTask?.release()

        gatt?.disconnect()

        mutex.unlock("disconnect")
    }

    suspend fun close() {
        mutex.lock("close")

        gatt?.close()

        mutex.unlock("close")
    }

    companion object {
        const val TAG = "BleConnection2"
        /**
         * Upper bound in milliseconds for each suspended GATT operation; on expiry the operation
         * returns null or Unit, the same as a failed call.
         */
        const val TIMEOUT = 5000L

        val BUTTON_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val BUTTON_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        /**
         * Standard battery service; its level characteristic is read once and then subscribed to,
         * which keeps state.battery current.
         */
        val BATTERY_SERVICE_UUID  = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB")
        val BATTERY_CHARACTERISTIC_UUID =UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb") // 배터리 특성
        val OTA_SERVICE_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb")
        val OTA_DATA_IN_UUID = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb")
        val OTA_DATA_OUT_UUID = UUID.fromString("0000ff15-0000-1000-8000-00805f9b34fb")

        /**
         * Client characteristic configuration descriptor, written by subscribe so that the remote
         * side starts sending notifications.
         */
        private val CCCD_UUID  = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * One-shot completions: each is set only after its GATT call is accepted, then invoked and
     * cleared by the matching override; if none arrives, the pending operation ends by timeout.
     */
    private var serviceDiscoveredCallback: (() -> Unit)? = null
    internal var disconnectCallback: (() -> Unit)? = null
    internal var connectCallback: (() -> Unit)? = null
    private var readCharacteristicCallback: ((ByteArray) -> Unit)? = null
    private var writeCharacteristicCallback: (() -> Unit)? = null
    private var subscribeCallback: (() -> Unit)? = null
    private var requestMtuCallback: (() -> Unit)? = null

    private var readRssiCallback: ((Int) -> Unit)? = null
    /**
     * A MutableSharedFlow with default settings has no replay or buffer, so a button value emitted
     * while nothing collects is dropped.
     */
    private val _buttonNotification = MutableSharedFlow<ByteArray>()
    val buttonNotification: SharedFlow<ByteArray> = _buttonNotification.asSharedFlow()

    internal val _restoreNotification = MutableSharedFlow<Unit>()
    val restoreNotification: SharedFlow<Unit> = _restoreNotification.asSharedFlow()

    internal val _state = MutableStateFlow<BleConnectionState>(BleConnectionState())
    val state: StateFlow<BleConnectionState> = _state.asStateFlow()

    /**
     * Each GATT operation checks this before locking and returns at once when the state says
     * disconnected.
     */
    private val connected: Boolean
        get() = state.value.connected

    internal var buttonCharacteristic: BluetoothGattCharacteristic? = null
    internal var batteryCharacteristic: BluetoothGattCharacteristic? = null
    internal var otaReadCharacteristic: BluetoothGattCharacteristic? = null
    internal var otaWriteCharacteristic: BluetoothGattCharacteristic? = null

    internal var otaTask: OtaTask? = null
    fun getOtaTask(): OtaTask? = otaTask

    /**
     * The status argument is ignored and only newState decides. On connect, connectCallback runs
     * before discovery, and discovery drives the rest of the setup chain.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        coroutineScope.launch {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                _state.update { s -> s.copy(connected = true) }
                connectCallback?.invoke()
                discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                _state.update { s -> s.copy(connected = false) }
                disconnectCallback?.invoke()
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        gatt ?: return
        // The pending discoverServices completion runs first so that it releases the mutex;
        // requestMtu and subscribe below lock that same mutex and would otherwise wait for the
        // timeout.
        serviceDiscoveredCallback?.invoke()
        serviceDiscoveredCallback = null
        coroutineScope.launch {
            // A missing service leaves the field null, which skips its subscription and makes
            // later reads on it return null.
            buttonCharacteristic = gatt.getService(BUTTON_SERVICE_UUID)?.getCharacteristic(BUTTON_CHARACTERISTIC_UUID)
            batteryCharacteristic = gatt.getService(BATTERY_SERVICE_UUID)?.getCharacteristic(BATTERY_CHARACTERISTIC_UUID)
            otaReadCharacteristic = gatt.getService(OTA_SERVICE_UUID)?.getCharacteristic(OTA_DATA_IN_UUID)
            otaWriteCharacteristic = gatt.getService(OTA_SERVICE_UUID)?.getCharacteristic(OTA_DATA_OUT_UUID)

            requestMtu()

            // Subscriptions run one after another; each waits for its descriptor write, or for the
            // timeout, before the next one starts.
            buttonCharacteristic?.let { subscribe(it) }
            batteryCharacteristic?.let { subscribe(it) }
            otaReadCharacteristic?.let { subscribe(it) }

            updateBattery()

            // prepare may throw IOException; without runCatching the exception would escape the
            // launched coroutine and cancel the scope's Job, which would stop all later launches.
            runCatching { initOtaTask() }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int,
    ) {
        if (gatt == null || characteristic == null) return
        // Reads the cached characteristic value and forwards it, so older and newer API levels
        // share one handler.
        val value = characteristic.value
        onCharacteristicRead(gatt, characteristic, value, status)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        // The status is not checked; whatever bytes arrive resume the pending read.
        readCharacteristicCallback?.invoke(value)
        readCharacteristicCallback = null
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int,
    ) {
        // Completes the pending default-type write whatever the status.
        writeCharacteristicCallback?.invoke()
        writeCharacteristicCallback = null
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        if (gatt != null && characteristic != null) {
            val value = characteristic.value
            onCharacteristicChanged(gatt, characteristic, value)
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        characteristic.uuid.let {
            when {
                it == BUTTON_CHARACTERISTIC_UUID -> {
                    coroutineScope.launch {
                        // Launched because emit may suspend until collectors take the value.
                        _buttonNotification.emit(value)
                    }
                }

                it == BATTERY_CHARACTERISTIC_UUID -> {
                    coroutineScope.launch {
                        // The first byte becomes the battery value as a signed Byte, so values
                        // from 0 to 100 pass through unchanged.
                        _state.update { s: BleConnectionState ->
                            s.copy(battery = value[0].toInt())
                        }
                    }

                }

                it == OTA_DATA_IN_UUID -> {
                    // Called directly on the callback thread rather than launched, so data reaches
                    // the OTA task in the order it arrives.
                    otaTask?.handle(value)
                }
            }
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        // Any non-null descriptor write completes the pending subscribe, whatever its status.
        descriptor?.let {
            subscribeCallback?.invoke()
            subscribeCallback = null
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        // The granted mtu is not stored; this only completes requestMtu.
        requestMtuCallback?.invoke()
        requestMtuCallback = null
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        readRssiCallback?.invoke(rssi)
        readRssiCallback = null
    }

    @Throws(IOException::class)
    internal fun initOtaTask() {
        // The first call builds the task; later calls, such as after a rediscovery, only
        // revalidate it.
        if (otaTask == null) {
            // If there is no device name, or no filePath for its device type, otaTask stays null
            // and the next call tries again.
            gatt?.device?.name?.let { name ->
                BleDeviceType.fromLocalName(name).filePath
            }?.let { path ->
                OtaTask(context, path).also {
                    // Assigned before prepare, so if prepare throws, the task is kept and the next
                    // call revalidates it instead of rebuilding it.
                    otaTask = it

                    it.setEventListener(this)

                    it.prepare()
                }
            }
        } else {
            otaTask?.revalidate()
        }
    }

    /**
     * A null read leaves the previous battery value in state.
     */
    suspend fun updateBattery() {
        readBattery()?.let {
            _state.update { s ->
                s.copy(battery = it)
            }
        }
    }
    suspend fun updateDistance() {
        readDistance()?.let {
            _state.update { s ->
                s.copy(distance = it)
            }
        }
    }

    internal suspend fun readBattery() = runCatching {
       // An empty response makes get(0) throw, and runCatching turns that into null, the same
       // result as a failed or timed-out read.
       batteryCharacteristic?.let { read(it) }?.get(0)?.toInt()
    }.getOrNull()

    private suspend fun readDistance() = runCatching {
        // A null RSSI stays null, so updateDistance leaves state.distance unchanged.
        readRssi()?.let {
            calculateDistance(it)
        }
    }.getOrNull()

    // The GATT operations below take the mutex here; their completion, error
    // and cancellation callbacks release it.
    internal suspend fun readRssi(): Int? {

        if (!connected) {
            return null
        }

        mutex.lock("readRssi")

        // On timeout, the cancellation handler clears the callback and unlocks the mutex, and the
        // function returns null.
        return withTimeoutOrNull(TIMEOUT) {
            suspendCancellableCoroutine<Int?> { continuation ->
                val errorCallback = {
                    Log.e(TAG, "readRssi: failed")
                    readRssiCallback = null
                    mutex.unlock("readRssi")
                    continuation.resume(null)
                }

                // readRssiCallback is cleared by onReadRemoteRssi after this runs, not here.
                val resultCallback = { rssi: Int ->
                    Log.d(TAG, "readRssi: $rssi")
                    mutex.unlock("readRssi")
                    continuation.resume(rssi)
                }

                continuation.invokeOnCancellation {
                    Log.e(TAG, "invokeOnCancellation: readRssi")
                    readRssiCallback = null

                    mutex.unlock("readRssi")
                }

                // When the request is rejected, errorCallback resumes at once inside
                // suspendCancellableCoroutine, so the caller gets null without waiting for the
                // timeout.
                if (gatt?.readRemoteRssi() == true) {
                    readRssiCallback = resultCallback
                } else errorCallback()
            }
        }
    }

    internal suspend fun requestMtu() {

        if (!connected) return

        mutex.lock("requestMtu")

        withTimeoutOrNull(TIMEOUT) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val errorCallback = {
                    Log.e(TAG, "requestMtu: failed")
                    requestMtuCallback = null
                    mutex.unlock("requestMtu")
                    continuation.resume(Unit)
                }

                val resultCallback = {
                    Log.d(TAG, "requestMtu: success")
                    mutex.unlock("requestMtu")
                    continuation.resume(Unit)
                }

                continuation.invokeOnCancellation {
                    Log.e(TAG, "invokeOnCancellation: requestMtu")
                    requestMtuCallback = null

                    mutex.unlock("requestMtu")
                }

                // 517 is the largest ATT MTU Android lets an app request; onMtuChanged receives
                // the granted value and ignores it.
                if (gatt?.requestMtu(517) == true) {
                    requestMtuCallback = resultCallback
                } else errorCallback()
            }
        }
    }

    internal suspend fun discoverServices() {

        if (!connected) return

        mutex.lock("discoverServices")

        withTimeoutOrNull(TIMEOUT) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val errorCallback = {

                    Log.e(TAG, "discoverServices: failed")
                    mutex.unlock("discoverServices")
                    continuation.resume(Unit)
                }

                val resultCallback = {
                    Log.d(TAG, "discoverServices: success")

                    mutex.unlock("discoverServices")

                    continuation.resume(Unit)
                }

                continuation.invokeOnCancellation {
                    Log.e(TAG, "invokeOnCancellation: discoverServices")
                    serviceDiscoveredCallback = null

                    mutex.unlock("discoverServices")
                }

                // The result arrives in onServicesDiscovered, which invokes this completion before
                // starting the rest of the setup.
                if (gatt?.discoverServices() == true) {
                    serviceDiscoveredCallback = resultCallback
                } else errorCallback()
            }
        }
    }

    internal suspend fun subscribe(characteristic: BluetoothGattCharacteristic) {

        if (!connected) return

        Log.d(TAG, "Subscribing to characteristic ${characteristic.uuid}")

        mutex.lock("subscribe")

        withTimeoutOrNull(TIMEOUT) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val errorCallback = {
                    Log.e(TAG, "subscribe: failed")
                    mutex.unlock("subscribe")
                    continuation.resume(Unit)
                }

                val resultCallback = {
                    Log.d(TAG, "subscribe: success")
                    mutex.unlock("subscribe")
                    continuation.resume(Unit)
                }

                continuation.invokeOnCancellation {
                    Log.e(TAG, "invokeOnCancellation: subscribe")
                    subscribeCallback = null
                    mutex.unlock("subscribe")
                }

                // Enabling notification locally only routes incoming values to this callback; the
                // CCCD write that follows asks the remote device to send them.
                if (gatt?.setCharacteristicNotification(characteristic, true) == true) {
                    characteristic.getDescriptor(CCCD_UUID).let { descriptor ->
                        val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

                        // API 33 and later pass the value as an argument and return a status code;
                        // older levels need descriptor.value set first and return a Boolean.
                        val isSuccess = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                            gatt?.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS
                        } else {
                            descriptor.value = value

                            gatt?.writeDescriptor(descriptor) == true
                        }

                        if (!isSuccess) {
                            errorCallback()
                        } else {
                            // Completion comes from onDescriptorWrite.
                            subscribeCallback = resultCallback
                        }
                    }
                } else errorCallback()
            }
        }
    }

    /**
     * The result bytes come from onCharacteristicRead; a rejected call, a timeout or a
     * cancellation yields null.
     */
    internal suspend fun read(characteristic: BluetoothGattCharacteristic): ByteArray? {

        if (!connected) return null

        mutex.lock("read")

        return withTimeoutOrNull(TIMEOUT) {
            suspendCancellableCoroutine<ByteArray?> { continuation ->
                val errorCallback = {
                    Log.e(TAG, "read: failed")
                    mutex.unlock("read")
                    continuation.resume(null)
                }

                val resultCallback = { v: ByteArray ->
                    Log.d(TAG, "read: success")
                    mutex.unlock("read")
                    continuation.resume(v)
                }

                continuation.invokeOnCancellation {
                    Log.e(TAG, "invokeOnCancellation: read")
                    readCharacteristicCallback = null
                    mutex.unlock("read")
                }

                if (gatt?.readCharacteristic(characteristic) == true) {
                    readCharacteristicCallback = resultCallback
                } else errorCallback()
            }
        }
    }

    private suspend fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) {

        if (!connected) return

        mutex.lock("write")

        withTimeoutOrNull(TIMEOUT) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val errorCallback = {
                    Log.e(TAG, "write: failed")
                    mutex.unlock("write")
                    continuation.resume(Unit)
                }

                val successCallback = {
                    Log.d(TAG, "write: success")
                    mutex.unlock("write")
                    continuation.resume(Unit)
                }

                continuation.invokeOnCancellation {
                    Log.e(TAG, "invokeOnCancellation: write")
                    writeCharacteristicCallback = null
                    mutex.unlock("write")
                }

                // Same API split as in subscribe: a status code on API 33 and later, otherwise
                // value and writeType are set on the characteristic and a Boolean is returned.
                val isSuccess = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    gatt?.writeCharacteristic(characteristic, value, writeType) == BluetoothGatt.GATT_SUCCESS
                } else {
                    characteristic.value = value
                    characteristic.writeType = writeType

                    gatt?.writeCharacteristic(characteristic) == true
                }

                if (!isSuccess) {
                    errorCallback()
                } else {
                    // Writes without response get no onCharacteristicWrite, so they complete at once
                    if (writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                        successCallback()
                    } else {
                        // Wrapped so that onCharacteristicWrite completes this write.
                        writeCharacteristicCallback = { successCallback() }
                    }
                }
            }
        }
    }

    /**
     * Log-distance formula: each further 10*n dB below -65 multiplies the result by 10. With n =
     * 3, rssi -65 gives 1.0, rssi -95 gives 10^(30/30) = 10.0, and rssi -50 gives 10^-0.5, about
     * 0.32. An rssi of -127 or 127 bypasses the formula.
     */
    private fun calculateDistance(rssi: Int, n: Double = 3.0): Double {
        if (rssi == -127 || rssi == 127) {
            return 0.0
        }

        return 10.0.pow((-65 - rssi) / (10 * n))
    }

    /**
     * Called by the OTA task; updates only the version field of the state.
     */
    override fun onReceiveVersion(version: String) {
        _state.update { s ->
            s.copy(version = version)
        }
    }

    /**
     * Records the version like onReceiveVersion, then signals collectors of restoreNotification;
     * the signal is lost if nothing is collecting.
     */
    override fun onUpdateVersion(version: String) {
        onReceiveVersion(version)

        coroutineScope.launch {
            _restoreNotification.emit(Unit)
        }
    }

    /**
     * Each attempt writes the data without response and then asks the OTA task to advance. If
     * either step throws, both are retried after 100 ms, up to five attempts, after which the data
     * is abandoned without notice. A null write characteristic skips the write but still advances
     * the task.
     */
    override fun onSendData(data: ByteArray) {
        coroutineScope.launch {
            var success = false
            var count = 0

            while (!success && count < 5) {
                try {
                    otaWriteCharacteristic?.let {
                        // A write without response completes as soon as the GATT call is accepted,
                        // so the pace of sending depends on the mutex and on this loop.
                        write(it, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                    }
                    otaTask?.next()
                    success = true
                } catch (t: Throwable) {
                    delay(100)
                    ++count
                }
            }
        }
    }

    /**
     * disconnect releases the OTA task; after 3 seconds, connect reuses the existing gatt object.
     */
    override fun onRequestReconnect() {
        coroutineScope.launch {
            disconnect()
            delay(3000)
            connect()
        }
    }
}
