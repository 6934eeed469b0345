/*
 * Shows one BLE device's settings screen: its image, name and battery, a rename form, a disconnect
 * button and a firmware update section. onCreate reads the device and a battery display flag from
 * the intent and closes at once if no device came. It then takes the shared BleManager from the
 * application container before setupUI and setupFirmwareUpdateUI run, since both need it and the
 * device. The firmware section joins the device's registry entry with its OTA task status and
 * redraws on each change, and reaching WaitFinish opens a completion dialog that closes the
 * screen.
 */
package kr.fenlevel.helpme

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.core.ble.OtaTaskStatus
import kr.fenlevel.helpme.databinding.ActivitySafeDeviceSettingBinding
import kr.fenlevel.helpme.utils.DialogUtils

class SafeDeviceSettingActivity : BaseActivity() {

    private lateinit var binding: ActivitySafeDeviceSettingBinding
    private lateinit var bleManager: BleManager
    private var showBatteryLevel = false
    lateinit var device: BleDeviceItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.changeWhiteStatusBar()
        binding = ActivitySafeDeviceSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // toolbar 설정 하는 부분
        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = ""
        window.statusBarColor = Color.parseColor("#F6F6F8")

        // When true, the battery shows as a raw percentage with a fixed icon; otherwise it shows
        // the batteryLevel text and image.
        showBatteryLevel = intent.getBooleanExtra("showBatteryLevel", false)
        // API 33 and later use the typed overload; older versions use the untyped call with a
        // cast.
        val deviceItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", BleDeviceItem::class.java)
        } else {
            intent.getSerializableExtra("data") as BleDeviceItem?
        }

        // Returning here, before bleManager and device are assigned, keeps setupUI and
        // setupFirmwareUpdateUI from reading uninitialized lateinit fields.
        if (deviceItem == null) {
            finish()
            return
        }

        bleManager = (application as GlobalApplication).container.bleManager

        this.device = deviceItem

        // UI 설정
        setupUI()

        // OTA 업데이트 확인
        setupFirmwareUpdateUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupUI() {
        // 디바이스 이미지 사이즈
        val size = resources.displayMetrics.heightPixels.toFloat() / getPx(812)
        // The image side scales 224 by screen height over the 812 reference; if heightPixels is
        // twice getPx(812), the side becomes twice getPx(224).
        val w = (getPx(224) * size).toInt()
        val h = (getPx(224) * size).toInt()
        val lp = binding.imageDevice.layoutParams
        lp.width = w; lp.height = h
        // device image
        device.type.image?.let { binding.imageDevice.setImageResource(it) }
        // device name
        binding.textDeviceName.text = device.name
        // device battery
        if (this.showBatteryLevel) {
            binding.textDeviceBattery.text = "${device.battery}%"
            binding.imageDeviceBattery.setImageResource(R.drawable.ic_safe_ring_battery)
        } else {
            binding.textDeviceBattery.text = device.batteryLevel.text
            binding.imageDeviceBattery.setImageResource(device.batteryLevel.image)
        }
        // 디바이스 명 수정
        binding.editName.setText(device.name?: "")
        binding.btnUpdate.setOnClickListener {
            val name = binding.editName.text.toString()
            // Only an empty string is rejected, so a name of spaces passes.
            if (name.isEmpty()) {
                DialogUtils.message(this, "기기 이름을 입력하세요.")
                return@setOnClickListener
            }

            // updateName and finish run only inside the dialog callback, so the rename is sent
            // when that callback fires, not when the button is pressed.
            DialogUtils.message(
                this,
                "이름 변경 완료",
                "이름이 변경되었습니다."
            ) { _, _ ->
                bleManager.updateName(device.address, name)
                finish()
            }
        }

        // 디바이스 연결 해제
        binding.btnDisconnect.setOnClickListener {
            // 버튼 비활성화
            binding.btnDisconnect.isEnabled = false
            binding.btnDisconnect.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            binding.btnDisconnect.setBackgroundResource(R.drawable.bg_round_btn_base_disabled)
            // 디바이스 연결 해제
            bleManager.disconnect(device.address)
            // finish 딜레이
            baseHandler.postDelayed({
                Toast.makeText(this, "연결이 종료되었습니다.", Toast.LENGTH_SHORT).show()
                finish()
            }, 500)
        }
    }

    private fun setupFirmwareUpdateUI() {
        // A null task means this device has no OTA update, so the whole firmware section is hidden
        // and no flow is collected.
        val otaTask = bleManager.getOtaTask(device.address)

        // 업데이트 태스크가 없다면...
        if (otaTask == null) {
            // INVISIBLE keeps the alert's layout space, while GONE removes the update block
            // entirely.
            binding.layoutFirmwareUpdateAlert.visibility = View.INVISIBLE
            binding.layoutFirmwareUpdate.visibility = View.GONE
            return
        }

        // 업데이트 처리
        bleManager.registeredDevices.map { i -> i[device.address] }.filterNotNull().distinctUntilChanged()
            .combine(otaTask.status) { d, s ->

            binding.textFirmwareUpdate.text = s.message
            when(s) {

                // In resting states the update controls appear only if the device reports an
                // update or test mode is on, and the progress bar is hidden.
                OtaTaskStatus.Idle, OtaTaskStatus.Ready, OtaTaskStatus.Success, is OtaTaskStatus.Fail -> {
                    val isShow = d.hasFirmwareUpdate || bleManager.isFirmwareTestMode()
                    binding.layoutFirmwareUpdateAlert.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
                    binding.layoutFirmwareUpdate.visibility = if (isShow) View.VISIBLE else View.GONE
                    binding.progressFirmwareUpdate.visibility = View.GONE
                    binding.btnFirmwareUpdate.visibility = if (isShow) View.VISIBLE else View.GONE
                }

                is OtaTaskStatus.Updating -> {
                    // A determinate bar shows the Updating progress value, and the button is
                    // hidden so no second update starts.
                    binding.progressFirmwareUpdate.visibility = View.VISIBLE
                    binding.progressFirmwareUpdate.isIndeterminate = false
                    binding.progressFirmwareUpdate.progress = s.progress
                    binding.btnFirmwareUpdate.visibility = View.GONE
                }

                // WaitFinish opens the completion dialog on every emission of this state.
                OtaTaskStatus.WaitFinish -> {
                    this.openUpdateMessage()
                }

                else -> {
                    // Any other status shows an indeterminate bar and hides the button.
                    binding.progressFirmwareUpdate.visibility = View.VISIBLE
                    binding.progressFirmwareUpdate.isIndeterminate = true
                    binding.btnFirmwareUpdate.visibility = View.GONE
                }

            }
        }.launchIn(lifecycleScope)

        // 버튼 클릭 시 업데이트 실행
        binding.btnFirmwareUpdate.setOnClickListener {
            // Progress and results come back through otaTask.status, which the combined flow above
            // renders.
            otaTask.startOtaUpdate()
        }
    }

    /**
     * Confirming the dialog closes the screen.
     */
    private fun openUpdateMessage() {
        DialogUtils.message(
            this,
            "업데이트 완료",
            "펌웨어 업데이트가 완료되었습니다.\n\n도와줘링 버튼을 눌러\n전원을 활성화 해주세요."
        ) { _, _ ->
            finish()
        }
    }

}
