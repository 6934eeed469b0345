/*
 * Shows the last screen of the device setup flow. It reads the BleDeviceItem passed under the
 * "data" extra and closes at once if the item is missing. Otherwise it builds the title and
 * picture from the device type and starts BluetoothService as a foreground service. The OK button
 * only closes the screen.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.databinding.ActivitySafeDeviceFinishBinding
import kr.fenlevel.helpme.service.BluetoothService

class SafeDeviceFinishActivity : BaseActivity() {
    private lateinit var binding: ActivitySafeDeviceFinishBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivitySafeDeviceFinishBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setStatusBarColor(android.graphics.Color.parseColor("#F6F6F8"))

        // From API 33 the typed overload is used. Older versions use the one-argument call with a
        // safe cast, so an extra of the wrong type becomes null and takes the finish path.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "data",
                BleDeviceItem::class.java
            )
        } else {
            intent.getSerializableExtra("data") as? BleDeviceItem
        }

        if (data == null) {
            finish()
            return
        }

        val title = "${data.type.deviceName}과 연결이\n완료되었습니다."
        binding.textTitle.text = title
        data.type.image?.let { binding.imageDevice.setImageResource(it) }


        binding.btnOk.setOnClickListener {
            finish()
        }

        // This is reached only when data was present, because the null branch returned.
        // startForegroundService lets the service start on API 26 and later, where plain
        // background service starts are restricted.
        val intent = Intent(this, BluetoothService::class.java)
        ContextCompat.startForegroundService(this, intent)
    }
}
