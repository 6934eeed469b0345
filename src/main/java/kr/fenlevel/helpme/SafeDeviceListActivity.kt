/*
 * Shows two lists of BLE devices, registered ones and ones found by scanning, both fed by flows
 * from the application's shared BleManager. setupUI builds both adapters and then starts
 * collectors; each flow emission goes through a DiffUtil update method that refills the list
 * backing an adapter and shows or hides an empty-state layout. The scan button starts a 15-second
 * scan or stops one, and the isScanning flow slides a scan box in or out and relabels the button.
 * onResume checks permission, support and Bluetooth state and starts device measurements in a job
 * that onPause cancels. The adapters must exist before any flow emits, because the update methods
 * dereference them with !!.
 */
package kr.fenlevel.helpme

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kr.fenlevel.helpme.adapter.BeaconAdapter
import kr.fenlevel.helpme.adapter.BeaconConnectedAdapter
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivitySafeDeviceListBinding
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils

class SafeDeviceListActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setupUI runs, so any method that touches a view must not be
     * called before onCreate.
     */
    private lateinit var binding: ActivitySafeDeviceListBinding

    /**
     * The update methods clear and refill these same list objects rather than reassigning them,
     * then dispatch a DiffUtil result to the adapter that was built on them.
     */
    private val beaconConnectedItems = arrayListOf<BleDeviceItem>()
    private val beaconPossableItems = arrayListOf<BleDeviceItem>()
    /**
     * Registered in setupUI and used by updateUI to ask the user to turn Bluetooth on; the safe
     * call skips the launch while it is still null.
     */
    private var openBluetoothLauncher: ActivityResultLauncher<Intent>? = null

    private var beaconConnectedAdapter: BeaconConnectedAdapter? = null
    private var beaconPossableAdapter: BeaconAdapter? = null

    /**
     * Started in onResume and cancelled in onPause, so measurements run only while the screen is
     * in the foreground.
     */
    private var measurementJob: Job? = null // 거리 측정

    private var menu: Menu? = null
    lateinit var bleManager: BleManager

    companion object {
        private const val TAG = "SafeDeviceListActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be set before setupUI, whose collectors read this manager's flows.
        bleManager = (application as GlobalApplication).container.bleManager

        changeWhiteStatusBar()
        binding = ActivitySafeDeviceListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "도와줘링 관리"

        window.statusBarColor = Color.parseColor("#F6F6F8")

        setupUI()
    }

    /**
     * The battery-display action is consumed and does nothing else.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.action_battery_display -> {
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setupUI() {
        // The callback only reads resultCode; a change in Bluetooth state reaches the views
        // through the isEnabled collector further down.
        openBluetoothLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            result.resultCode
        }

        beaconConnectedAdapter = BeaconConnectedAdapter(this, beaconConnectedItems).apply {
            // Tapping a registered device opens its settings screen and passes the tapped
            // BleDeviceItem as the "data" extra.
            setOnItemClickListener { adapter, holder, position ->
                val item = adapter.data[position] as BleDeviceItem

                val intent = Intent(this@SafeDeviceListActivity, SafeDeviceSettingActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("data", item)
                }

                startActivity(intent)
            }
        }
        binding.connectedBeacons.run {
            layoutManager = LinearLayoutManager(this@SafeDeviceListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = beaconConnectedAdapter
            // With no item animator, the dispatched diffs are applied without item animations.
            itemAnimator = null
        }
        val initialItems = arrayListOf<BleDeviceItem>()
        beaconPossableItems.addAll(initialItems)
        beaconPossableAdapter = BeaconAdapter(this, beaconPossableItems).apply {
            // Tapping a scanned device opens the connect screen. The code then stops the scan, but
            // only when isScanning currently reads true.
            setOnItemClickListener { adapter, holder, position ->
                val item = adapter.data[position] as BleDeviceItem

                val intent = Intent(
                    this@SafeDeviceListActivity,
                    SafeDeviceConnectActivity::class.java
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("data", item)
                }
                startActivity(intent)

                lifecycleScope.launch {
                    if (bleManager.isScanning.value) {
                        bleManager.stopScan()
                    }
                }
            }
        }
        beaconPossableAdapter?.setOnItemLongClickListener { adapter, holder, position ->
        }
        binding.possableBeacons.run {
            layoutManager = LinearLayoutManager(this@SafeDeviceListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = beaconPossableAdapter
            itemAnimator = null
        }

        // Each emission replaces the registered list, in the map's iteration order.
        bleManager.registeredDevices.onEach {
            updateDiffConnectedBeacons(it.values.toList())
        }.launchIn(lifecycleScope)

        // Nearest first: distances 3.2, 0.8 and 1.5 are shown in the order 0.8, 1.5, 3.2.
        bleManager.scannedDevices.onEach { devices ->
            val sortedDevices = devices.values.sortedBy { it.distance }
            updateDiffPossableBeacons(sortedDevices)
        }.launchIn(lifecycleScope)

        // Because this follows the flow, a scan that ends elsewhere, for example when its duration
        // runs out, also hides the box and resets the button.
        bleManager.isScanning.onEach { scanning ->
            if (scanning) {
                showScanBox()
                updateButtonUI("stop")
            } else {
                hideScanBox()
                updateButtonUI("scan")
            }
        }.launchIn(lifecycleScope)

        // While Bluetooth is off, the scan button is hidden and the off message is shown in its
        // place.
        bleManager.isEnabled.onEach {
            if (it) {
                binding.btnSafeDeviceScan.visibility = View.VISIBLE
                binding.textBluetoothOff.visibility = View.GONE
            } else {
                binding.btnSafeDeviceScan.visibility = View.GONE
                binding.textBluetoothOff.visibility = View.VISIBLE
            }
        }.launchIn(lifecycleScope)

        // The button chooses start or stop from the scanning state at click time. It does not
        // change the button itself; the isScanning collector does that.
        binding.btnSafeDeviceScan.setOnClickListener {
            lifecycleScope.launch {
                val isScanning = bleManager.isScanning.value
                if (isScanning.not()) {
                    val duration = 15.toDuration(DurationUnit.SECONDS)
                    bleManager.startScan(duration)
                } else {
                    bleManager.stopScan()
                }
            }
        }
    }

    /**
     * When the check on the whole array fails, the whole array is requested with the given code.
     */
    fun showRequestPermission(permissions: Array<String>, requestCode: Int) {
        if (!getPermission().checkSelfPermission(permissions)) {
            getPermission().requestPermission(permissions, requestCode)
        }
    }

    /**
     * The checks run in priority order, so only the first failing condition shows a prompt. The
     * two calls with no argument then only recompute the empty-state views from the current lists.
     */
    fun updateUI() {
        if (!bleManager.hasPermission) {
            val permissions = bleManager.permissions
            showRequestPermission(permissions, 0)
        } else if (bleManager.isSupported.not()) {
            // Dismissing this message closes the activity.
            DialogUtils.message(this, "이기기는 블루투스를 지원하지 않습니다.") { _, _ -> finish() }
        } else if (bleManager.isEnabled.value.not()) {
            DialogUtils.confirm(this, "블루투스 설정이 꺼져 있습니다.\n확인을 눌러 블루투스를 켜주세요.") { _, _ ->
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // A failure to launch the enable request is caught and only printed.
                try { openBluetoothLauncher?.launch(intent) } catch (e: Exception) { e.printStackTrace() }
            }
        }

        updateDiffConnectedBeacons()
        updateDiffPossableBeacons()
    }

    /**
     * With null, no diff runs and only the empty-state visibility is refreshed. Otherwise the diff
     * is computed before the list is cleared, because the callback reads beaconPossableItems as
     * the old list; refilling first would compare the new list with itself and dispatch nothing.
     * Items match by address, and contents by equals. For old [A,B] and new [B,C], A is removed, C
     * is inserted and B is checked for a content change.
     */
    fun updateDiffPossableBeacons(newItems: List<BleDeviceItem>? = null) {
        if (newItems != null) {
            val diffCallback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = beaconPossableItems.size
                override fun getNewListSize(): Int = newItems.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return beaconPossableItems[oldItemPosition].address == newItems[newItemPosition].address
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return beaconPossableItems[oldItemPosition] == newItems[newItemPosition]
                }
            }

            val diffResult = DiffUtil.calculateDiff(diffCallback)
            beaconPossableItems.clear()
            beaconPossableItems.addAll(newItems)
            diffResult.dispatchUpdatesTo(beaconPossableAdapter!!)
        }

        if (beaconPossableItems.size == 0) {
            binding.layoutEmptyScanDevice.visibility = View.VISIBLE
        } else {
            binding.layoutEmptyScanDevice.visibility = View.GONE
        }
    }

    /**
     * Works like updateDiffPossableBeacons for the registered list, including the
     * diff-before-replace order, and toggles layoutEmptyAddDevice instead.
     */
    fun updateDiffConnectedBeacons(newItems: List<BleDeviceItem>? = null) {
        if (newItems != null) {
            val diffCallback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = beaconConnectedItems.size
                override fun getNewListSize(): Int = newItems.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return beaconConnectedItems[oldItemPosition].address == newItems[newItemPosition].address
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return beaconConnectedItems[oldItemPosition] == newItems[newItemPosition]
                }
            }

            val diffResult = DiffUtil.calculateDiff(diffCallback)
            beaconConnectedItems.clear()
            beaconConnectedItems.addAll(newItems)
            diffResult.dispatchUpdatesTo(beaconConnectedAdapter!!)
        }

        if (beaconConnectedItems.size == 0) {
            binding.layoutEmptyAddDevice.visibility = View.VISIBLE
        } else {
            binding.layoutEmptyAddDevice.visibility = View.GONE
        }
    }

    /**
     * Only "stop" and "scan" change the button; any other string leaves it as it is.
     */
    fun updateButtonUI(type: String) {
        if (type == "stop") {
            binding.btnSafeDeviceScan.text = "중단하기"
            binding.btnSafeDeviceScan.setTextColor(ContextCompat.getColor(this, R.color.btnTextSub))
            binding.btnSafeDeviceScan.setBackgroundResource(R.drawable.bg_gray_disable_button)
        }
        if (type == "scan") {
            binding.btnSafeDeviceScan.text = "기기찾기"
            binding.btnSafeDeviceScan.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            binding.btnSafeDeviceScan.setBackgroundResource(R.drawable.bg_default_button)
        }
    }

    /**
     * Each call builds a new set: ChangeBounds with an overshoot tension of 1.0 and a Fade, both
     * 300 ms. By default a TransitionSet plays them together.
     */
    fun getDefaultTransition(): TransitionSet {
        val transitionSet = TransitionSet()

        val changeBounds = ChangeBounds().apply {
            interpolator = AnticipateOvershootInterpolator(1.0f)
            duration = 300L
        }
        transitionSet.addTransition(changeBounds)

        val fade = Fade().apply {
            duration = 300L
        }
        transitionSet.addTransition(fade)

        return transitionSet
    }

    /**
     * Pins the top of the scan box to the top of the parent and clears its bottom, so the box sits
     * at the top of the layout. beginDelayedTransition runs before applyTo so that the change is
     * animated.
     */
    fun showScanBox() {
        val constraintSet = ConstraintSet()

        val layout = binding.constraintLayout
        constraintSet.clone(layout)
        constraintSet.connect(R.id.layoutScanBox, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.clear(R.id.layoutScanBox, ConstraintSet.BOTTOM)

        val trBase = getDefaultTransition()
        TransitionManager.beginDelayedTransition(layout, trBase)
        constraintSet.applyTo(layout)
    }

    /**
     * Anchors the bottom of the box to the top of the parent, which places it above the visible
     * area. The top constraint is cleared so the two vertical anchors do not conflict.
     */
    fun hideScanBox() {
        val constraintSet = ConstraintSet()

        val layout = binding.constraintLayout
        constraintSet.clone(layout)
        constraintSet.connect(R.id.layoutScanBox, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.clear(R.id.layoutScanBox, ConstraintSet.TOP)

        val trBase = getDefaultTransition()
        TransitionManager.beginDelayedTransition(layout, trBase)
        constraintSet.applyTo(layout)
    }

    /**
     * Runs on every resume, so a return from another screen or from the Bluetooth prompt
     * re-evaluates the state and launches a new measurement job.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
        measurementJob = lifecycleScope.launch {
            bleManager.startDeviceMeasurements()
        }
    }

    override fun onPause() {
        super.onPause()
        measurementJob?.cancel()
    }
}
