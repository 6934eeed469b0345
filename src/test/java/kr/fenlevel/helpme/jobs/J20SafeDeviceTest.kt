package kr.fenlevel.helpme.jobs

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SafeDeviceConnectActivity
import kr.fenlevel.helpme.SafeDeviceFinishActivity
import kr.fenlevel.helpme.SafeDeviceListActivity
import kr.fenlevel.helpme.SafeDeviceSettingNameActivity
import kr.fenlevel.helpme.SafeDeviceStartActivity
import kr.fenlevel.helpme.core.ble.BleConnection2
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.core.ble.BleDeviceType
import kr.fenlevel.helpme.core.ble.BleManagerDatabase
import kr.fenlevel.helpme.jobs.HostSteps.app
import kr.fenlevel.helpme.jobs.HostSteps.idle
import kr.fenlevel.helpme.jobs.HostSteps.next
import kr.fenlevel.helpme.jobs.HostSteps.nextService
import kr.fenlevel.helpme.jobs.HostSteps.open
import kr.fenlevel.helpme.service.BluetoothService
import kr.fenlevel.helpme.service.HelpService2
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalApplication::class, shadows = [HostSteps.ShadowFusedLocation::class])
class J20SafeDeviceTest {
    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter

    /** A device advertising [localName] at [address], as the scanner reports it. */
    private fun advertise(address: String, localName: String, rssi: Int) {
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(localName)
        val record = byteArrayOf(2, 1, 6, (localName.length + 1).toByte(), 9) + localName.toByteArray()
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L)
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aRingFoundByTheScanIsConnectedNamedAndKept() {
        // A new process: the rings' database that an earlier test opened is dropped.
        BleManagerDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        val home = HomeSteps.openHome(Accounts.create("민지"))
        idle()
        home.mainUtils.quickMenuButtons["SOS"]!!.performClick()
        val start = open<SafeDeviceStartActivity>(next(home, SafeDeviceStartActivity::class.java))
        start.findViewById<View>(R.id.btnStart)!!.performClick()
        val list = open<SafeDeviceListActivity>(next(start, SafeDeviceListActivity::class.java))

        list.findViewById<View>(R.id.btnSafeDeviceScan)!!.performClick()
        waitUntil { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        advertise("C0:00:00:00:00:01", "RING", -60)
        advertise("C0:00:00:00:00:02", "BUTTON", -80)
        val found = list.findViewById<RecyclerView>(R.id.possableBeacons)!!
        waitUntil { found.adapter!!.itemCount == 2 }
        row(found, 0).performClick()

        val connect = open<SafeDeviceConnectActivity>(next(list, SafeDeviceConnectActivity::class.java))
        var named: android.content.Intent? = null
        waitUntil { idle(100); named = generateSequence { shadowOf(connect).nextStartedActivity }
            .firstOrNull { it.component?.className == SafeDeviceSettingNameActivity::class.java.name }; named != null }
        val naming = open<SafeDeviceSettingNameActivity>(named!!)
        row(naming.findViewById(R.id.pickerDeviceName)!!, 1).performClick()
        naming.findViewById<View>(R.id.btnOk)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()!!
        val ok = dialog.findViewById<View>(R.id.btnOk)!!
        val field = dialog.findViewById<EditText>(R.id.editName)!!
        ok.performClick()
        assertEquals("이름을 입력해 주세요.", field.error)
        field.setText("가방 링")
        ok.performClick()

        open<SafeDeviceFinishActivity>(next(naming, SafeDeviceFinishActivity::class.java))
        nextService(BluetoothService::class.java)
        val ble = (app as GlobalApplication).container.bleManager
        waitUntil { ble.registeredDevices.value["C0:00:00:00:00:01"]?.name == "가방 링" }

        // Back at the device list, the ring shows as connected under its new name.
        val again = open<SafeDeviceListActivity>(next(open<SafeDeviceStartActivity>(next(home.also {
            it.mainUtils.quickMenuButtons["SOS"]!!.performClick() }, SafeDeviceStartActivity::class.java)), SafeDeviceListActivity::class.java))
        val kept = again.findViewById<RecyclerView>(R.id.connectedBeacons)!!
        waitUntil { kept.adapter!!.itemCount == 1 }
        assertEquals("가방 링", row(kept, 0).findViewById<TextView>(R.id.name)?.text?.toString())
    }

    @Test
    fun aRingsFourBytePacketLeavesItsButtonAskingForHelp() {
        BleManagerDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        HostSteps.signIn(Accounts.create("민지"))
        // A ring kept from before; the phone restarts and the Bluetooth service connects it again.
        val ring = "C0:00:00:00:00:01"
        runBlocking { BleManagerDatabase.getInstance(app).bleDeviceDao().insert(BleDeviceItem(ring, "가방 링", "RING", BleDeviceType.RING)) }
        HostSteps.boot()
        HostSteps.runService(BluetoothService::class.java)
        val ble = (app as GlobalApplication).container.bleManager
        waitUntil { ble.registeredDevices.value[ring]?.connected == true }
        val gatt = shadowOf(adapter.getRemoteDevice(ring)).bluetoothGatts.last()
        val button = BluetoothGattCharacteristic(BleConnection2.BUTTON_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        fun notify(vararg bytes: Int) {
            val later = System.currentTimeMillis() + 1000
            HomeSteps.waitFor { System.currentTimeMillis() > later }
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, button, ByteArray(bytes.size) { bytes[it].toByte() })
        }

        notify(0, 0, 0, 0)
        notify(0, 0, 0, 0, 1)
        assertEquals("Button", nextService(HelpService2::class.java).getStringExtra("helpType"))
    }
}
