/*
 * Shows the settings screen and keeps its Wi-Fi setting row in step with the device's Wi-Fi state.
 * The row is visible only while the flag says Wi-Fi is off, and tapping it opens a Wi-Fi setting
 * dialog. onCreate reads the starting state through WifiUtil, registers a receiver for Wi-Fi state
 * changes and draws the row once. The receiver then updates the shared flag and redraws, and
 * onDestroy unregisters it.
 */
package kr.fenlevel.helpme

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.databinding.ActivitySettingBinding
import kr.fenlevel.helpme.dialog.WifiSettingDialog
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.WifiUtil

class SettingActivity : BaseActivity() {
    lateinit var binding: ActivitySettingBinding

    /**
     * Shared by onCreate, the receiver and updateWifiStatus; the last writer decides the row's
     * visibility.
     */
    var isWifiConnected = false
    var wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                LogApp.d("BroadcastReceiver", "wifiReceiver")
                // True only for WIFI_STATE_ENABLED; enabling, disabling, unknown, or a missing
                // extra (default -1) all count as not connected.
                isWifiConnected = WifiManager.WIFI_STATE_ENABLED == wifiStateExtra
                updateWifiStatus()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this@SettingActivity, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "설정"

        // The starting value comes from WifiUtil rather than a broadcast, so the row is correct
        // before any state change arrives.
        isWifiConnected = WifiUtil.isConnected(this@SettingActivity)
        // SDK 수준에 따른 분기 (Android 13 이상에서는 `RECEIVER_NOT_EXPORTED` 플래그 사용)
        val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wifiReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(wifiReceiver, filter)
        }

        binding.layoutWifiSetting.setOnClickListener {
            WifiSettingDialog(this).show()
        }

        // Draws the row from the starting value; later redraws come only from the receiver.
        updateWifiStatus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateWifiStatus() {
        if (isWifiConnected) {
            binding.layoutWifiSetting.visibility = View.GONE
        } else {
            binding.layoutWifiSetting.visibility = View.VISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stays active for the whole
        // activity lifetime.
        unregisterReceiver(wifiReceiver)
        super.onDestroy()
    }

}
