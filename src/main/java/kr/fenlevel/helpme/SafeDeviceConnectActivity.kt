/*
 * Runs the connection step for one BLE device passed in the intent extra "data", and finishes at
 * once if that extra is missing. onCreate subscribes to bleManager.registeredDevices for that
 * device's address, starts a connection through connectDevice, and arms a 30-second timeout
 * Runnable on baseHandler. Whichever comes first, a connected emission or the timeout, sets
 * isConnecting back to false and redraws the screen through updateStateUI. On success the activity
 * waits 500 ms, hands the same item to SafeDeviceSettingNameActivity and finishes. onResume
 * re-checks Bluetooth permissions and the adapter state each time, offering the system
 * enable-Bluetooth screen when the adapter is off.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivitySafeDeviceConnectBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils

class SafeDeviceConnectActivity : BaseActivity() {
    private lateinit var binding: ActivitySafeDeviceConnectBinding
    private lateinit var bleManager: BleManager
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var blueScanner: BluetoothLeScanner? = null
    /**
     * Stays true only when updateUI finds the permissions granted and the adapter present and
     * enabled; every other path through updateUI leaves it false.
     */
    private var isPossableSetting = false
    /**
     * Holds the registeredDevices collector so onDestroy can cancel it.
     */
    private var collectJob: Job? = null
    /**
     * The pending timeout from the latest connectDevice call, kept so a new attempt or a
     * successful connection can remove it from baseHandler before it fires.
     */
    private var connectTimeout: Runnable? = null

    /**
     * Android 12 (API 31, S) and later check the runtime scan and connect permissions, while older
     * versions use the legacy BLUETOOTH and BLUETOOTH_ADMIN pair.
     */
    private val bluetoothPermissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
            )
        }

    var openBluetoothLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * True while an attempt is in flight, and the button handler uses it to choose between
     * cancelling and retrying.
     */
    var isConnecting = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivitySafeDeviceConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = ""
        window.statusBarColor = Color.parseColor("#F6F6F8")
        try {
            // The cast sits in a try block, so a failure leaves bluetoothManager null and
            // bluetoothAdapter follows as null, and onCreate does not crash.
            bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        } catch (e: Exception) {
            LogApp.d("SosBellDeviceActivity", "error : ${e.message}")
        }
        bluetoothAdapter = bluetoothManager?.adapter
        openBluetoothLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            result.resultCode
        }

        bleManager = (application as GlobalApplication).container.bleManager
        // 인텐트로 넘어온 기기 데이터 받기
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("data", BleDeviceItem::class.java)
        else (intent.getSerializableExtra("data") as BleDeviceItem?)
        if (data == null){
            finish()
            return
        }
        data.type.image?.let {
            binding.imageDevice.setImageResource(it)
        }
        if (bleManager.isDeviceConnected(data.address)){
            updateStateUI(data, "connected")
        }
        // Each emission is reduced to this device's entry by address, and emissions without that
        // entry are dropped; only an entry whose connected flag is true triggers the success path.
        collectJob = lifecycleScope.launch {
            bleManager.registeredDevices
                .map {
                    it[data.address]
                }.filterNotNull()
                .collect { updated ->
                    if (updated.connected) {
                        isConnecting = false
                        // Removing the timeout here stops it from later disconnecting a device
                        // that has already connected.
                        connectTimeout?.let { baseHandler.removeCallbacks(it) }
                        updateStateUI(data, "success")
                        // The 500 ms delay keeps the success state on screen before the naming
                        // screen replaces this activity.
                        baseHandler.postDelayed({
                            val intent = Intent(this@SafeDeviceConnectActivity, SafeDeviceSettingNameActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            intent.putExtra("data", data) // 등록할 기기의 데이터를 담고
                            startActivity(intent)
                            finish()
                        }, 500)
                    }
                }
        }
        // A device that is not yet connected starts connecting; an already connected one is
        // disconnected and shown as retry, which replaces the connected UI set just above.
        if (!bleManager.isDeviceConnected(data.address)){
            connectDevice(data)
            isConnecting = true
        }
        else{
            bleManager.disconnect(data.address)
            isConnecting = false
            updateStateUI(data, "retry")
        }
        // While connecting, the button cancels and closes; if the device is connected it only
        // closes; otherwise it starts a new attempt.
        binding.btnOk.setOnClickListener {
            if (isConnecting){
                bleManager.disconnect(data.address)
                finish()
            }
            else if (bleManager.isDeviceConnected(data.address)){
                finish()
            }
            else{
                connectDevice(data)
                isConnecting = true
            }
        }
    }

    /**
     * Any earlier timeout is removed before a new one is posted, so only one is pending at a time.
     * A retry after a failure therefore gets a full 30000 ms again.
     */
    fun connectDevice(data: BleDeviceItem) {
        bleManager.connect(data.address)
        updateStateUI(data, "connect")
        connectTimeout?.let { baseHandler.removeCallbacks(it) }
        val timeout = Runnable { // 30 초 후 응답이 없으면 연결 실패 로 여김
            isConnecting = false
            bleManager.disconnect(data.address)
            updateStateUI(data, "fail")
        }
        connectTimeout = timeout
        baseHandler.postDelayed(timeout, 30000)
    }

    /**
     * Maps a state key to the texts, progress bar and button style, and unknown keys change
     * nothing; "fail" and "retry" keep whatever title the screen already shows.
     */
    fun updateStateUI(data: BleDeviceItem, type: String){
        when(type){
            "connect" -> {
                binding.textTitle.text = "${data.type.deviceName}과\n연결 중입니다."
                binding.btnOk.text = "취소"
                binding.textDeviceState.text = "연결중..."
                binding.progressBar.visibility = View.VISIBLE

                binding.btnOk.setTextColor(ContextCompat.getColor(this, android.R.color.black))
                binding.btnOk.setBackgroundResource(R.drawable.bg_gray_disable_button)
            }
            "fail" -> {
                binding.btnOk.text = "다시시도"
                binding.progressBar.visibility = View.GONE
                binding.textDeviceState.text = "연결실패"

                binding.btnOk.setTextColor(ContextCompat.getColor(this, android.R.color.white))
                binding.btnOk.setBackgroundResource(R.drawable.bg_default_button)
            }
            "retry" -> {
                binding.btnOk.text = "다시시도"
                binding.textDeviceState.text = "재시도"
                binding.progressBar.visibility = View.GONE

                binding.btnOk.setTextColor(ContextCompat.getColor(this, android.R.color.white))
                binding.btnOk.setBackgroundResource(R.drawable.bg_default_button)
            }
            "success" -> {
                binding.progressBar.visibility = View.GONE
                binding.textTitle.text = "${data.type.deviceName}이\n연결 되었습니다."

                binding.textDeviceState.text = "연결됨"
                binding.btnOk.text = "완료"

                binding.btnOk.setTextColor(ContextCompat.getColor(this, android.R.color.white))
                binding.btnOk.setBackgroundResource(R.drawable.bg_gray_disable_button)
            }
            "connected" -> {
                binding.textTitle.text = "${data.type.deviceName}이\n연결 되었습니다."
                binding.progressBar.visibility = View.GONE
                binding.btnOk.text = "닫기"
                binding.btnOk.setTextColor(ContextCompat.getColor(this, android.R.color.white))
                binding.btnOk.setBackgroundResource(R.drawable.bg_default_button)
            }
            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * The request is made only when checkSelfPermission reports that the given permissions are not
     * all granted.
     */
    fun showRequestPermission(permissions: Array<String>, requestCode: Int) {
        if (!permission.checkSelfPermission(permissions)) {
            permission.requestPermission(permissions, requestCode)
        }
    }
    fun updateUI() {
        isPossableSetting = true
        if (permission.isGrantAll(bluetoothPermissions)) { // 모든 권한이 허용된 경우에만 스캐너를 가져옴
            blueScanner = bluetoothAdapter?.bluetoothLeScanner
        } else {
            showRequestPermission(bluetoothPermissions, 0)
        }
        // Reaching this point needs the permissions granted and an adapter present; if the adapter
        // is already enabled, the method returns with isPossableSetting still true.
        if ((blueScanner != null || permission.isGrantAll(bluetoothPermissions)) && bluetoothAdapter != null) {
            if (bluetoothAdapter?.isEnabled == true) {
                return
            }
            // 블루투스 세팅이 꺼져 있는 경우 블루투스 켜기 요청 화면으로 이동
            isPossableSetting = false
            // Confirming the dialog launches the system enable-Bluetooth request through
            // openBluetoothLauncher, and a launch failure is only printed.
            DialogUtils.confirm(this, "블루투스 설정이 꺼져 있습니다.\n확인을 눌러 블루투스를 켜주세요.") { _,_ ->
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                try {
                    openBluetoothLauncher?.launch(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return
        }
        isPossableSetting = false
    }

    override fun onResume() {
        super.onResume()
        // Running updateUI on every resume re-checks the state after the user returns from a
        // permission prompt or from the enable-Bluetooth screen.
        updateUI()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The collector is cancelled when the activity is destroyed, so later device updates no
        // longer reach this screen.
        collectJob?.cancel()
    }
}
