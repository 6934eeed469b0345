/*
 * Keeps BLE GATT connections to button beacons, keyed by MAC address, and turns their button
 * notifications into a help request that starts HelpService. The normal path runs connectDevice,
 * then onConnectionStateChange, which calls discoverServices, then onServicesDiscovered. That step
 * enables notifications on every characteristic by sending descriptor writes through a per-device
 * queue, which onDescriptorWrite drains one by one. After that, onCharacteristicChanged passes
 * presses to checkHelpMe, then helpMe, then startHelpMeService. Connection and button timestamps
 * are written to the default shared preferences under keys built from the beacon address.
 */
package kr.fenlevel.helpme.libs.beacon

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock

import androidx.collection.ArrayMap
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager

import java.nio.ByteBuffer

import kr.fenlevel.helpme.config.SettingConfig
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.TimeChecker
import kr.fenlevel.helpme.service.HelpService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.StringUtils
import kr.fenlevel.helpme.utils.WakeLockUtils

class BeaconConnector(val context: Context) {
    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    private val bluetoothAdapter = bluetoothManager.adapter

    /**
     * Holds the GATT client per MAC address, and every disconnect method closes and removes its
     * entries here.
     */
    private val connectedBluetoothGatts = ArrayMap<String, BluetoothGatt?>()
    /**
     * Last button state seen per address, so a notification repeating the same state is ignored.
     */
    private val helpClick = ArrayMap<String, Int?>()
    private val helpCounts = ArrayMap<String, Int?>()
    private val helpTimes = ArrayMap<String, Long>()
    private val helpRunnables = ArrayMap<String, Runnable>()
    /**
     * Pending descriptor writes per address; the head of each list is the write in flight, and all
     * access is guarded by synchronizing on this map.
     */
    private val descriptorQueues = ArrayMap<String, ArrayList<BluetoothGattDescriptor>>()

    /**
     * A GATT client handles one pending write at a time, so a write starts here only when the
     * queue was empty before the add (size 1 after adding). Otherwise onDescriptorWrite starts it
     * once the earlier writes finish.
     */
    private fun queueDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor) {
        synchronized(descriptorQueues) {
            val queue = descriptorQueues.getOrPut(gatt.device.address) { ArrayList() }
            queue.add(descriptor)
            if (queue.size == 1) writeQueuedDescriptor(gatt, queue)
        }
    }

    /**
     * Starts the write at the head of the queue and leaves it there until its callback arrives.
     * Heads whose write cannot start (permission missing or writeDescriptor returning false) are
     * dropped so the queue does not stall. For example, with [a, b], if a's write returns false, a
     * is removed and b is started and stays at the head.
     */
    private fun writeQueuedDescriptor(gatt: BluetoothGatt, queue: ArrayList<BluetoothGattDescriptor>) {
        while (queue.isNotEmpty() && !(hasPermission() && gatt.writeDescriptor(queue[0]))) {
            queue.removeAt(0)
        }
    }

    private var volumeCount = SettingConfig.defaultVolumeValue.toInt()

    /**
     * Set by helpMe and cleared by the delayed task posted in checkHelpMe; while true, button
     * presses are ignored.
     */
    var isWaitHelp = false
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * Posts to the main thread; it carries the delayed isWaitHelp reset and is the handler whose
     * callbacks are removed on button release.
     */
    private val updateHandler = Handler(Looper.getMainLooper())
    private val prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API S); on earlier versions
     * this always returns true.
     */
    fun hasPermission(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
    } else {
        true
    }

    /**
     * autoConnect is true, so the system keeps trying to connect whenever the device comes into
     * range. Without the permission, nothing is stored for the address.
     */
    fun connectDevice(macAddress: String) {

        val device = bluetoothAdapter?.getRemoteDevice(macAddress)
        LogApp.d("BeaconConnector", "device connect : ${device?.address}")
        if (hasPermission()) {
            connectedBluetoothGatts[macAddress] = device?.connectGatt(context, true, callbackGatt, BluetoothDevice.TRANSPORT_LE)
        }
    }

    /**
     * The entry is removed and the disconnect time recorded even when the permission is missing;
     * elapsedRealtimeNanos counts from boot, so stored values are not comparable across reboots.
     */
    fun disconnectDevice(macAddress: String) {
        if (hasPermission()) {
            connectedBluetoothGatts[macAddress]?.disconnect()
            connectedBluetoothGatts[macAddress]?.close()
        }
        connectedBluetoothGatts.remove(macAddress)
        SharedUtils.put(prefs, "beacon.$macAddress" + ".disconnected", SystemClock.elapsedRealtimeNanos())

    }

    /**
     * Closes every connection whose address is not in activeMacAddress. Keys are collected first
     * and removed after the loop so the map is not modified while it is being iterated.
     */
    fun disconnectRemainBeacon(activeMacAddress: List<String>) {
        if (connectedBluetoothGatts.size > 0) {
            val lists = ArrayList<String>()
            for (entry in connectedBluetoothGatts) {
                if (!activeMacAddress.contains(entry.key)) {
                    if (hasPermission()) {
                        entry.value?.disconnect()
                        entry.value?.close()
                    }
                    lists.add(entry.key)
                }
            }
            for (key in lists) {
                connectedBluetoothGatts.remove(key)
            }
        }
    }

    fun disconnectDeviceAll() {
        if (connectedBluetoothGatts.size > 0) {
            for (entry in connectedBluetoothGatts) {
                if (hasPermission()) {
                    entry.value?.disconnect()
                    entry.value?.close()
                }
                LogApp.d("BeaconConnector", "device disconnect : ${entry.value?.device?.address}")
            }
        }
        connectedBluetoothGatts.clear()
    }

    private val callbackGatt = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            LogApp.d("BeaconConnector", "onConnectionStateChange : status: $status, newState: $newState")
            // Callbacks without a device address are ignored, because every stored key and
            // preference here is built from the address.
            val macAddress = gatt?.device?.address ?: ""
            if (macAddress.isNotEmpty()) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        LogApp.d("BeaconConnector", "onConnectionStateChange : 연결됨")
                        SharedUtils.put(prefs, "beacon.$macAddress" + ".connected", SystemClock.elapsedRealtimeNanos())
                        if (hasPermission()) {
                            // Starts service discovery; its result arrives in onServicesDiscovered
                            // below.
                            gatt?.discoverServices()
                        }
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        LogApp.d("BeaconConnector", "onConnectionStateChange : 연결종료")
                        SharedUtils.put(prefs, "beacon.$macAddress" + ".disconnected", SystemClock.elapsedRealtimeNanos())
                        // Drops pending writes for the lost link; a leftover non-empty queue would
                        // keep queueDescriptorWrite from starting writes after reconnecting.
                        synchronized(descriptorQueues) { descriptorQueues.remove(macAddress) }
                        // On disconnect, the cached services are walked and
                        // DISABLE_NOTIFICATION_VALUE is written to each descriptor directly, not
                        // through the queue.
                        if (gatt != null) {
                            val services = gatt.services
                            services?.forEach { service ->
                                LogApp.d("BeaconConnector", "onServicesDiscovered : service : ${service.uuid}")
                                service.characteristics.forEach { characteristic ->
                                    LogApp.d("BeaconConnector", "onServicesDiscovered : characteristic : ${characteristic.uuid}")
                                    if (hasPermission()) {
                                        if (gatt.setCharacteristicNotification(characteristic, true)) {
                                            characteristic.descriptors?.forEach { descriptor ->
                                                LogApp.d("BeaconConnector", "onServicesDiscovered : descriptor : ${descriptor.uuid}")
                                                descriptor.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                                                if (hasPermission()) {
                                                    gatt.writeDescriptor(descriptor)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            LogApp.d("BeaconConnector", "onServicesDiscovered : status : $status")
            // Enabling happens only after a successful discovery; on failure nothing is
            // subscribed.
            if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
                val services = gatt.services
                services?.forEach { service ->
                    LogApp.d("BeaconConnector", "onServicesDiscovered : service : ${service.uuid}")
                    service.characteristics.forEach { characteristic ->
                        LogApp.d("BeaconConnector", "onServicesDiscovered : characteristic : ${characteristic.uuid}")
                        if (hasPermission()) {
                            // setCharacteristicNotification only switches local delivery on; the
                            // descriptor write is what tells the device to send notifications.
                            if (gatt.setCharacteristicNotification(characteristic, true)) {
                                characteristic.descriptors?.forEach { descriptor ->
                                    LogApp.d("BeaconConnector", "onServicesDiscovered : descriptor : ${descriptor.uuid}")
                                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    queueDescriptorWrite(gatt, descriptor)
                                }
                            }
                        }

                    }
                }
            }
        }

        // Removes the completed head and starts the next queued write. The status is not checked,
        // so a failed write still advances the queue.
        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            super.onDescriptorWrite(gatt, descriptor, status)
            if (gatt == null) return
            synchronized(descriptorQueues) {
                val queue = descriptorQueues[gatt.device.address] ?: return
                if (queue.isNotEmpty()) queue.removeAt(0)
                writeQueuedDescriptor(gatt, queue)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            super.onCharacteristicChanged(gatt, characteristic)
            characteristic?.let {
                LogApp.d("BeaconConnector", "characteristic : " + StringUtils.toHexString(it.value))

                val address = gatt?.device?.address ?: ""
                if (address.isEmpty()) return

                // Button state byte: index 4 for long payloads, index 0 for single-byte payloads
                val buffer = ByteBuffer.wrap(it.value)
                // A 6-byte payload reads byte 4 and a 1-byte payload reads byte 0. Payloads of 2
                // to 4 bytes become 0 and are handled as a release.
                val type: Byte = if (it.value.size > 4) {
                    buffer.get(4)
                } else if (it.value.size == 1) {
                    buffer.get(0)
                } else {
                    0
                }

                // Deduplicates states: the sequence 1, 1, 0 triggers checkHelpMe once, ignores the
                // second 1, and then handles the 0.
                if (helpClick.containsKey(address)) {
                    val hc = helpClick[address]
                    if (hc != null && hc == type.toInt()) {
                        LogApp.d("BeaconConnector", "button ignore")
                        return
                    }
                }

                LogApp.d("BeaconConnector", "button click : $address ${type.toInt()}")

                // State 1 counts as a press. Any other value cancels the pending runnable for the
                // address and records a button-off time in wall-clock milliseconds.
                if (type.toInt() == 1) {
                    checkHelpMe(address)
                    SharedUtils.put(prefs, "beacon.$address" + ".button.on", System.currentTimeMillis())
                } else {
                    if (helpRunnables.containsKey(address)) {
                        val runnable = helpRunnables[address]!!
                        updateHandler.removeCallbacks(runnable)
                    }
                    SharedUtils.put(prefs, "beacon.$address" + ".button.off", System.currentTimeMillis())
                }
                // Stored only after handling, so an ignored duplicate never reaches this line.
                helpClick[address] = type.toInt()
            }
        }
    }

    private var timeCheckerKeep = TimeChecker()
    /**
     * Releasing a wake lock that is no longer held throws, so the release is wrapped in try. A
     * fresh 2000 ms wake lock covers the 1000 ms isWaitHelp reset and the service start. Help is
     * not requested while a help session is active or the sensor test flag is set.
     */
    fun checkHelpMe(macAddress: String) {
        if (isWaitHelp) return
        try {
            wakeLock?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        wakeLock = null
        wakeLock = WakeLockUtils.acquire(context, "WakeLockBeaconTag", 2000L)
        updateHandler.postDelayed({
            isWaitHelp = false
        }, 1000)
        if (prefs?.getBoolean("help.isHelpMe", false) != true && prefs?.getBoolean("app.sensor.test", false) != true) {
            helpMe()
        }
    }

    /**
     * Parses the stored sensitivity string and raises any value below minVolumeValue to that
     * minimum; a non-numeric stored string makes toInt throw.
     */
    private fun getVolumeCount(): Int {
        val key = prefs?.getString("volume.sensitivity", SettingConfig.defaultVolumeValue) ?: SettingConfig.defaultVolumeValue
        val vc = key.toInt()
        return if (vc < SettingConfig.minVolumeValue) SettingConfig.minVolumeValue else vc
    }

    private fun resetHelpCount(macAddress: String) {
        helpCounts[macAddress] = 0
    }

    /**
     * Checks the active-help flag again and sets isWaitHelp, which blocks further presses until
     * the reset posted by checkHelpMe runs.
     */
    private fun helpMe() {
        if (prefs?.getBoolean("help.isHelpMe", false) == true) return
        isWaitHelp = true
        startHelpMeService()
    }

    /**
     * The service is started only if it is not already running, with helpType "Button" to mark the
     * trigger source.
     */
    private fun startHelpMeService() {
        if (!ServiceUtils.isServiceRunning(context, HelpService::class.java)) {
            val intent = Intent(context, HelpService::class.java)
            intent.putExtra("helpType", "Button")
            context.startService(intent)
        }
    }

}
