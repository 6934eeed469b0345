/*
 * Lets the user name a newly added BLE device, then moves on to the finish screen. The
 * BleDeviceItem comes from the "data" extra. The picker holds the device's current name, if it has
 * one, followed by a custom-name entry, and the picked index is kept in selectedPositinDeviceName.
 * On OK, the last entry opens SafeRingDeviceNameDialog for typed input, and any other entry is
 * saved right away through bleManager.updateName, keyed by the device address. Both paths then
 * open SafeDeviceFinishActivity with the same item and finish this screen.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import kotlinx.coroutines.Job
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.core.ble.BleDeviceType
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.databinding.ActivitySafeDeviceSettingNameBinding
import kr.fenlevel.helpme.dialog.SafeRingDeviceNameDialog
import kr.fenlevel.helpme.libs.LogApp

class SafeDeviceSettingNameActivity : BaseActivity() {
    private lateinit var binding: ActivitySafeDeviceSettingNameBinding
    private var collectJob: Job? = null
    var deviceData: BleDeviceItem? = null
    private lateinit var bleManager: BleManager
    /**
     * Index into the picker list. It starts at 0 and changes only when the picker listener fires,
     * so an untouched picker counts as the first entry.
     */
    private var selectedPositinDeviceName = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivitySafeDeviceSettingNameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setStatusBarColor(android.graphics.Color.parseColor("#F6F6F8"))

        // Assumes the application object is GlobalApplication and takes the shared BleManager from
        // its container.
        bleManager = (application as GlobalApplication).container.bleManager

        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "data",
                BleDeviceItem::class.java
            )
        } else {
            intent.getSerializableExtra("data") as? BleDeviceItem
        }

        // Stored before the null check so the click handler and the dialog callback can reuse the
        // item later.
        deviceData = data

        if (data == null) {
            finish()
            return
        }

        // Only RING and BUTTON get a prompt; any other type leaves the title empty.
        val title = when (data.type) {
            BleDeviceType.RING -> "도와줘링의\n이름을 지어주세요."
            BleDeviceType.BUTTON -> "도와줘버튼의\n이름을 지어주세요."
            else -> ""
        }

        binding.textTitle.text = title

        // For a device named "Ring-01" the list is ["Ring-01", "사용자이름지정"], size 2. Index 0 saves
        // "Ring-01" and index 1 opens the dialog. If the name is null, the list has one entry, so
        // index 0 equals size − 1 and OK always opens the dialog.
        val list = arrayListOf<String>()
        data.name?.let { list.add(it) }
        list.add("사용자이름지정")

        data.type.image?.let { binding.imageDevice.setImageResource(it) }
        binding.textDeviceName.text = data.name
        binding.pickerDeviceName.setItems(list)
        binding.pickerDeviceName.setOnValueSelectedListener {
            LogApp.d("SafeDeviceSettingNameActivity", "selectedPositin : $it")
            selectedPositinDeviceName = it
        }

        binding.btnOk.setOnClickListener {
            if (selectedPositinDeviceName == list.size - 1) {
                showUpdateNameDialog()
            } else {
                deviceData?.let {
                    bleManager.updateName(it.address, list[selectedPositinDeviceName])
                }
                val intent = Intent(this, SafeDeviceFinishActivity::class.java)
                // deviceData still holds the name it arrived with. The finish screen reads only
                // its type, so the new name does not need to be in it.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                intent.putExtra("data", deviceData)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The callback does the same update and navigation as the direct path, but with the typed
     * name. The dialog is set so that back or an outside touch does not dismiss it.
     */
    fun showUpdateNameDialog() {
        val dialog =
            SafeRingDeviceNameDialog(this, { name ->
                deviceData?.let {
                    bleManager.updateName(it.address, name)
                }
                val intent = Intent(this, SafeDeviceFinishActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                intent.putExtra("data", deviceData)
                startActivity(intent)
                finish()
            })
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it acts the same as the system back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        collectJob?.cancel()
    }
}
