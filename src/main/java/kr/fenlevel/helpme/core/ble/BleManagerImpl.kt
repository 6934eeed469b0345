/*
 * Manages Bluetooth LE devices: it scans for nearby devices, keeps one BleConnection2 per MAC
 * address, and mirrors device state into StateFlows for observers. Scan results collect in
 * scannedDevices; after connect the device moves into registeredDevices and is written to the
 * device DAO, and each connection's state, button and restore flows feed back through updateDevice
 * and readButtonState. A broadcast receiver watches the adapter: turning on starts the reconnect
 * loop, turning off drops every connection. The connections and connectionJobs maps share keys and
 * are cleared or removed together, and updateDevice and registerDevice hold one mutex around their
 * read-modify-write of registeredDevices.
 */
package kr.fenlevel.helpme.core.ble

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.SharedUtils
import no.nordicsemi.android.kotlin.ble.scanner.BleScanner

class BleManagerImpl(
    private val context: Context
) : BleManager {

    /**
     * Used here only to stamp "ring.update.time" with the boot-relative clock whenever a device is
     * inserted into or deleted from the DAO.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private val db = BleManagerDatabase.getInstance(context)
    private val store = BleManagerStore(context)
    /**
     * Lazy, so the scanner is first built when startScan runs.
     */
    internal val scanner by lazy { BleScanner(context) }
    /**
     * Never cancelled in this class; every fire-and-forget operation below launches here, off the
     * caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    private var scanJob: Job? = null
    private var connectionCheckTimer: Timer? = null
    private var restoreJob: Job? = null

    /**
     * Guards the read-modify-write of _registeredDevices in updateDevice and registerDevice, whose
     * coroutines can run at once for different connections.
     */
    private val mutex = Mutex()

    private val bluetoothManager: BluetoothManager by lazy { context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }
    private val bluetoothAdapter: BluetoothAdapter? by lazy { bluetoothManager.adapter }

    /**
     * From Android 12 (S) the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions are needed;
     * older releases use the install-time BLUETOOTH and BLUETOOTH_ADMIN pair.
     */
    override val permissions: Array<String> =
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }

    override val isSupported: Boolean get() =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    override val hasPermission: Boolean get() =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Read once at construction; after that only the adapter-state receiver changes it.
     */
    private val _isEnabled = MutableStateFlow(bluetoothManager.adapter?.isEnabled == true)
    override val isEnabled: StateFlow<Boolean> = _isEnabled.asStateFlow()

    internal val _isScanning = MutableStateFlow(false)
    override val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    // 스캔결과 <mac, 장치>
    internal val _scannedDevices = MutableStateFlow(mapOf<String, BleDeviceItem>())
    override val scannedDevices: StateFlow<Map<String, BleDeviceItem>> = _scannedDevices.asStateFlow()

    /**
     * Devices the app has connected to or loaded from the database, keyed by MAC address; the
     * connected flag is kept in memory and refreshed by the connection flows.
     */
    private val _registeredDevices = MutableStateFlow(mapOf<String, BleDeviceItem>())
    override val registeredDevices = _registeredDevices.asStateFlow()
    /**
     * Read from the DAO, not from _registeredDevices, so it follows the database.
     */
    override val registeredDeviceCount: Flow<Int> get() = db.bleDeviceDao().count()

    private val connections: MutableMap<String, BleConnection2> = ConcurrentHashMap()
    /**
     * The job that connects and collects one connection's flows; its collectors are its children,
     * so cancelling it stops all three.
     */
    private val connectionJobs: MutableMap<String, Job> = ConcurrentHashMap()

    /**
     * No replay and a one-slot buffer that drops the oldest, so tryEmit always succeeds: presses
     * with no active collector are lost, and a slow collector sees at most one pending press.
     */
    private val _buttonEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val buttonEvents = _buttonEvents.asSharedFlow()

    init {
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }

        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver; the system's
        // adapter-state broadcast still arrives.
        ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return

                // Transitional states and ERROR fall through with no action.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> {
                        _isEnabled.value = true
                        // Reconnects every registered device not marked connected.
                        startRestoreConnections()
                    }
                    // When the adapter turns off, every registered device is marked disconnected
                    // and the connection objects are closed and dropped. The next connect() then builds a
                    // fresh BleConnection2 instead of reusing a stale one.
                    BluetoothAdapter.STATE_OFF -> {
                        _isEnabled.value = false
                        _registeredDevices.value = _registeredDevices.value.mapValues { (_, value) ->
                            value.copy(connected = false)
                        }
                        // Jobs are cancelled first so their state collectors stop writing values
                        // into the map that was just reset to disconnected.
                        connectionJobs.values.forEach { it.cancel() }
                        connectionJobs.clear()
                        // The map is snapshotted and cleared right away so a connect() arriving
                        // now builds a new connection, while closing runs in the scope instead of
                        // on the receiver's thread.
                        val closing = connections.values.toList()
                        connections.clear()
                        coroutineScope.launch {
                            closing.forEach { it.close() }
                        }
                    }
                }
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Runs the database migration before reading, then replaces the registry; if two rows share an
     * address, associateBy keeps the last.
     */
    override suspend fun initialize() {
        db.performMigration(context)
        val devices = db.bleDeviceDao().getAll()
        _registeredDevices.value = devices.associateBy { it.address }
    }

    /**
     * This checks whether a connection object exists, not whether the link is up. The entry exists
     * from connect() until disconnect, disconnectAll or adapter off.
     */
    override fun isDeviceConnected(address: String): Boolean {
        return connections.containsKey(address)
    }

    @SuppressLint("MissingPermission")
    override suspend fun startScan(timeout: Duration) {
        coroutineScope {
            scanJob = launch {
                _isScanning.value = true
                _scannedDevices.value = emptyMap()
                try {
                    withTimeoutOrNull(timeout) {
                        scanner.scan().collect { result ->
                            val address = result.device.address
                            _scannedDevices.value = _scannedDevices.value +
                                (address to result.toBeaconItem())
                        }
                    }
                } finally {
                    _isScanning.value = false
                }
            }
        }
    }

    override fun stopScan() {
        // Cancelling the child lets startScan's coroutineScope return normally after its finally
        // clears isScanning.
        scanJob?.cancel()
        scanJob = null
    }

    @Synchronized
    override fun connect(address: String) {
        Log.d(TAG, "connect: $address")

        val connection = connections[address]
        if (connection != null) {
            coroutineScope.launch {
                connection.connect()
            }
            return
        }

        // getRemoteDevice throws for a malformed address; device is null only when the adapter is
        // missing.
        val device = bluetoothAdapter?.getRemoteDevice(address)

        if(device != null) {
            // 연결 처리 이벤트
            val bleConnection = BleConnection2(context, device)
            // Stored before the coroutine starts, so a second connect() for the same address
            // reuses this object.
            connections[address] = bleConnection
            val job = coroutineScope.launch {
                bleConnection.connect()
                // Runs only after bleConnection.connect() returns inside this job.
                registerDevice(address)    // 장치 추가

                // launchIn(this) ties each collector to the connection job, so cancelling that job
                // stops them.
                bleConnection.state
                    .onEach { state ->
                        updateDevice(address,
                            connected = state.connected,
                            battery = state.battery,
                            distance = state.distance,
                            version = state.version)
                    }
                    .launchIn(this)

                bleConnection.buttonNotification
                    .onEach { value -> readButtonState(value) }
                    .launchIn(this)

                // A restore notification only flips connected back to true; other fields keep
                // their values.
                bleConnection.restoreNotification
                    .onEach { updateDevice(address, connected = true) }
                    .launchIn(this)
            }

            // Any job left for this address is cancelled before the new one replaces it.
            connectionJobs[address]?.cancel()
            connectionJobs[address] = job

        } else {
            Log.e(TAG, "Bluetooth device not found: $address")
        }
    }

    /**
     * A null argument keeps the current value, so a field cannot be cleared this way. Example:
     * battery=80 on an item with battery 50 and distance 1.2 gives battery 80 and distance 1.2. An
     * address not registered leaves the map unchanged.
     */
    internal suspend fun updateDevice(address: String,
                                     connected: Boolean? = null,
                                     battery: Int? = null,
                                     distance: Double? = null,
                                     version: String? = null) {
        mutex.withLock {
            val devices = _registeredDevices.value.toMutableMap()
            val item = devices[address]?.let {
                devices[address] = it.copy(
                    battery = battery ?: it.battery,
                    distance = distance ?: it.distance,
                    connected = connected ?: it.connected,
                    version = version ?: it.version
                )
                devices[address]
            }

            if(item != null) {
                // The row is persisted only once a version is known; before that, changes stay in
                // memory.
                if(item.version != null) {
                    db.bleDeviceDao().update(item)
                }
            }

            // StateFlow skips emission when the new map equals the old one.
            _registeredDevices.value = devices
        }
    }

    /**
     * Prefers the scanned entry, which it moves out of scannedDevices, and falls back to the
     * already registered entry; either way the stored item is marked connected before insert.
     */
    private fun registerDevice(address: String) {
        coroutineScope.launch {
            mutex.withLock {
                val scannedDevice = _scannedDevices.value[address]
                if (scannedDevice != null) {
                    _scannedDevices.value = _scannedDevices.value - address
                    _registeredDevices.value = _registeredDevices.value +
                        (address to scannedDevice.copy(connected = true))
                } else {
                    _registeredDevices.value[address]?.let { item ->
                        _registeredDevices.value = _registeredDevices.value +
                            (address to item.copy(connected = true))
                    }
                }
            }

            // Read after the lock is released.
            val data = _registeredDevices.value[address]!!
            db.bleDeviceDao().insert(data)
            SharedUtils.put(prefs, "ring.update.time", SystemClock.elapsedRealtimeNanos())
        }
    }

    /**
     * The registry removal and the connection teardown run in separate coroutines, so neither
     * waits for the other.
     */
    override fun disconnect(address: String) {
        Log.d(TAG, "disconnect: $address")
        unregisterDevice(address)
        coroutineScope.launch {
            connections[address]?.disconnect()
            connections[address]?.close()
            connections.remove(address)

            connectionJobs[address]?.cancel()
            connectionJobs.remove(address)
        }
    }

    private fun unregisterDevice(address: String) {
        coroutineScope.launch {
            _registeredDevices.value = _registeredDevices.value - address
            db.bleDeviceDao().delete(address)
            SharedUtils.put(prefs, "ring.update.time", SystemClock.elapsedRealtimeNanos())
        }
    }

    /**
     * Clears the in-memory registry only; unlike disconnect, no DAO delete runs, so initialize
     * brings the devices back.
     */
    override fun disconnectAll() {
        coroutineScope.launch {
            connections.keys.forEach { address ->
                connectionJobs[address]?.cancel()
                connections[address]?.disconnect()
                connections[address]?.close()
            }

            connections.clear()
            connectionJobs.clear()
            _registeredDevices.value = mapOf()
        }
    }

    /**
     * Suspends until the caller is cancelled. Every 10 seconds it launches a battery and a
     * distance update for each connection; supervisorScope keeps one failing update from
     * cancelling the others or the loop. Keys are snapshotted, and an address removed meanwhile is
     * skipped.
     */
    override suspend fun startDeviceMeasurements() {
        supervisorScope {
            while (isActive) {
                connections.keys.toList().forEach { address ->
                    val connection = connections[address] ?: return@forEach //continue

                    launch { connection.updateBattery() }
                    launch { connection.updateDistance() }
                }
                delay(10 * 1000)
            }
        }
    }

    /**
     * Not under the mutex; an unknown address is a no-op.
     */
    override fun updateName(address: String, name: String) {
        coroutineScope.launch {
            val item = _registeredDevices.value[address] ?: return@launch
            val updatedItem = item.copy(name = name)

            _registeredDevices.value = _registeredDevices.value +
                (address to updatedItem)

            db.bleDeviceDao().update(updatedItem)
        }
    }

    /**
     * Each pass calls connect for every registered device not marked connected, then waits
     * interval. The loop ends once none is disconnected, including at once when nothing is
     * registered, since any on an empty map is false.
     */
    override fun startRestoreConnections(interval: Long) {
        Log.d(TAG, "startRestoreConnections: $interval")
        restoreJob?.cancel()
        restoreJob = coroutineScope.launch {
            while (isActive) {
                if(registeredDevices.value.values.any { !it.connected }) {
                    registeredDevices.value.keys
                        .filter { registeredDevices.value[it]?.connected != true }
                        .forEach { address ->
                            connect(address)
                        }
                    delay(interval)
                } else {
                    restoreJob?.cancel()
                    break
                }
            }
        }
    }

    override fun getOtaTask(address: String): OtaTask? {
        // Null when no connection object exists for the address.
        return connections[address]?.getOtaTask()
    }

    override fun setFirmwareTestMode(enabled: Boolean) {
        store.setFirmwareTestMode(enabled)
    }

    override fun isFirmwareTestMode(): Boolean {
        return store.isFirmwareTestMode()
    }

    /**
     * First run is at the top of the next hour, then every 3,600,000 ms. Example: at 14:37:20.500
     * the end is 15:00:00.000, so delayTime is 1,359,500 ms; at 23:xx the calendar rolls to
     * midnight of the next day. Timer.schedule uses fixed delay, so each run follows the previous
     * run's actual time.
     */
    override fun startConnectionCheckEveryOClock() {
        val start = Calendar.getInstance()

        val end = Calendar.getInstance().apply {
            add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val delayTime = end.timeInMillis - start.timeInMillis

        connectionCheckTimer?.cancel()
        connectionCheckTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Nothing registered means no check at all.
                    _registeredDevices.value.ifEmpty { return }
                    for ((_, item) in _registeredDevices.value) {
                        if(!item.connected) {
                            NotificationUtils.showNotification(context, 2048, "도와줘링 연결 확인",
                                "도와줘링 연결이 해제되었습니다. 기기 근처로 이동하시거나, 기기의 전원이 켜져있는지 확인해 주세요.")
                            // At most one notification per run, however many devices are
                            // disconnected.
                            break
                        }
                    }
                }
            }, delayTime, 1 * 60 * 60 * 1000) // 매시간
        }
    }

    override fun stopConnectionCheck() {
        connectionCheckTimer?.cancel()
    }

    /**
     * Takes byte 4 when there are more than 4 bytes and byte 0 when there is exactly one; other
     * lengths read as 0. Example: [0,0,0,0,1] and [1] both emit a press, while any 2 to 4 byte
     * value never does. Only a value of exactly 1 counts.
     */
    internal fun readButtonState(value: ByteArray) {
        val state = if(value.size > 4) {
            ByteBuffer.wrap(value).get(4).toInt()
        } else if(value.size == 1) {
            ByteBuffer.wrap(value).get(0).toInt()
        } else 0

        if(state == 1) {
            _buttonEvents.tryEmit(Unit)
        }
    }

    companion object {
        private const val TAG = "BleManagerImpl"
    }
}
