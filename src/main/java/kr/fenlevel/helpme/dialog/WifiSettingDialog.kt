/*
 * Shows a full-width dialog whose buttons either close it or open the system Wi-Fi settings screen
 * and then close it.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import kr.fenlevel.helpme.databinding.DialogWifiSettingBinding

class WifiSettingDialog(context: Context): Dialog(context) {
    lateinit var binding: DialogWifiSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, and the transparent
        // background leaves only the inflated layout visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogWifiSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        binding.btnClose.setOnClickListener { dismiss() }

        binding.btnSetting.setOnClickListener {
            // The settings screen is started before dismiss, so it still opens even though the
            // dialog goes away at once.
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            context.startActivity(intent)
            dismiss()
        }
    }
}
