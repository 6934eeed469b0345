/*
 * Shows the BLE device items saved in shared preferences under "beacons" and reports on a notice
 * line whether Bluetooth can be used. onCreate sets up the toolbar and gets the Bluetooth manager
 * and adapter. It also registers the launcher for the Bluetooth-enable request and attaches a
 * BeaconAdapter over beaconItems to the RecyclerView. Every onResume calls updateUI, which checks
 * permissions, whether an adapter exists and whether it is enabled. The isPossableSetting flag
 * carries the result of those checks through updateUI, and only when all of them pass is
 * beaconItems reloaded from preferences.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.ArrayList

import kr.fenlevel.helpme.adapter.BeaconAdapter
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.databinding.ActivitySosBellDeviceBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class SosBellDeviceActivity : BaseActivity() {


    /**
     * Assigned in onCreate before anything reads it, including the launcher callback.
     */
    lateinit var binding: ActivitySosBellDeviceBinding
    private var beaconItems: ArrayList<BleDeviceItem> = ArrayList()
    private var beaconAdapter: BeaconAdapter? = null

    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var blueScanner: BluetoothLeScanner? = null

    /**
     * On Android 12 (S) and later the runtime scan and connect permissions are used, and on
     * earlier versions the legacy BLUETOOTH and BLUETOOTH_ADMIN pair.
     */
    private val bluetoothPermissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else
            arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)

    /**
     * updateUI sets this to true at its start and each failed check sets it back to false, so it
     * decides whether the list is reloaded.
     */
    private var isPossableSetting = false

    /**
     * This is registered in onCreate, before the activity starts, as activity-result registration
     * requires, and it is launched from updateUI's confirm dialog.
     */
    var openBluetoothLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivitySosBellDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        binding.layoutToolbar.toolbarTitle.text = "도와줘(링,버튼) 기기연결"

        //////////////////////////////////////////////////////
        // 비콘 ble 처리 시작
        //////////////////////////////////////////////////////
        try {
            // If this throws, bluetoothManager stays null, so bluetoothAdapter is also null and
            // updateUI takes the unsupported-device branch.
            bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        } catch (e: Exception) {
            LogApp.d("SosBellDeviceActivity", "error : ${e.message}")
        }
        bluetoothAdapter = bluetoothManager?.adapter

        // Only a non-OK result writes to the notice. Coming back from the request resumes the
        // activity, and onResume's updateUI then checks the state again.
        openBluetoothLauncher = ActivityUtils.addActivityResultLauncher(this) { it ->
            if (it.resultCode != RESULT_OK) {
                binding.textNoticeMessage.text = "블루투스 설정이 꺼져 있습니다."
            }
        }

        // Gson needs the full generic type at runtime, so getParameterized builds
        // List<BleDeviceItem> explicitly.
        val storedArrayType: Type = TypeToken.getParameterized(List::class.java, BleDeviceItem::class.java).type
        val storedBeacons: List<BleDeviceItem> = SharedUtils.getList(getPrefs(), "beacons", storedArrayType)
        storedBeacons.filter { item -> item.address != null }.forEach { }

        // updateUI clears and refills beaconItems and then calls notifyDataSetChanged on this
        // adapter.
        beaconAdapter = BeaconAdapter(this, beaconItems)
        beaconAdapter?.setOnItemClickListener { adapter, holder, position ->
            val item = adapter.data[position]
            adapter.notifyItemChanged(position)
        }
        val mLayoutManager2 = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.listBeacons.layoutManager = mLayoutManager2
        binding.listBeacons.adapter = beaconAdapter
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        binding.listBeacons.itemAnimator = null

    }

    /**
     * Reads the same "beacons" preference as onCreate and keeps only entries whose address is not
     * null.
     */
    fun loadConnectedBeacons(): List<BleDeviceItem> {
        val storedArrayType: Type = TypeToken.getParameterized(List::class.java, BleDeviceItem::class.java).type
        val storedBeacons: List<BleDeviceItem> = SharedUtils.getList(getPrefs(), "beacons", storedArrayType)
        return storedBeacons
            .filter { item -> item.address != null }
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { // you don't need to create id in menu_main
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A request is made only when checkSelfPermission reports the set is not already granted; the
     * request code is 0.
     */
    fun showRequestPermission(permissions: Array<String>, requestCode: Int) {
        if (!getPermission().checkSelfPermission(permissions))
            getPermission().requestPermission(permissions, requestCode)
    }


    /**
     * Example: the permissions are not granted and the adapter is enabled. A request is made, so
     * blueScanner stays null, the else-if branch shows the unsupported message and the flag ends
     * false.
     */
    fun updateUI() {
        isPossableSetting = true
        if (getPermission().isGrantAll(bluetoothPermissions)) {
            blueScanner = bluetoothAdapter?.bluetoothLeScanner
        } else {
            showRequestPermission(bluetoothPermissions, 0)
        }

        if (bluetoothAdapter != null) {
            if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
                isPossableSetting = false

                // The confirm callback sends ACTION_REQUEST_ENABLE through openBluetoothLauncher;
                // an exception from launch is printed and not rethrown.
                DialogUtils.confirm(
                    this,
                    "블루투스 설정이 꺼져 있습니다.\n확인을 눌러 블루투스를 켜주세요."
                ) { dialog, which ->
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    try {
                        openBluetoothLauncher?.launch(enableBtIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (blueScanner == null) {
                binding.textNoticeMessage.text = "블루투스를 지원하지 않는 단말기 입니다."
                isPossableSetting = false
            }
        } else {
            binding.textNoticeMessage.text = "블루투스를 지원하지 않는 단말기 입니다."
            isPossableSetting = false
        }

        // The list is cleared before it is refilled, so calling onResume again does not add the
        // stored items twice.
        if (isPossableSetting) {
            beaconItems.clear()
            val connectedBeacons = loadConnectedBeacons();
            connectedBeacons.forEach {
                val mac = it.address
                // This gives two decimals, for example a distance of 1.236 logs as "1.24m".
                val distance = String.format("%.2f", it.distance)
                Log.d("SosBellDeviceActivity", mac + " " + distance + "m")
                beaconItems.add(it)
            }
            beaconAdapter?.notifyDataSetChanged()

            val dots = ".".repeat(1)
            binding.textNoticeMessage.text = "도와줘(링,버튼) 기기를 찾는중 $dots"

        }

        // This runs after the assignment inside the block above, so its text is the one left on
        // screen.
        if (isPossableSetting) binding.textNoticeMessage.text = "도와줘(링,버튼) 기기를 찾는중"
    }


    /**
     * When the address is not null and no listed item has the same address, the adapter is
     * notified of an insertion at index beaconItems.size.
     */
    private fun scanResult(beacon: BleDeviceItem) {
        if (beacon.address != null) {
            if (beaconItems.find { it.address == beacon.address } == null) {
                beaconAdapter?.notifyItemInserted(beaconItems.size)
            }
        }
    }


    /**
     * updateUI runs each time the activity comes to the foreground, which includes returning from
     * the permission and Bluetooth prompts.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
    }
    override fun onPause() {
        super.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
    }

}
