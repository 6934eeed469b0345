/*
 * Keeps the BLE firmware test mode flag in the app's default shared preferences. The flag reads
 * false until it is first set, and the setter writes it with apply.
 */
package kr.fenlevel.helpme.core.ble

import android.content.Context

import androidx.core.content.edit
import androidx.preference.PreferenceManager

class BleManagerStore(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun isFirmwareTestMode(): Boolean = prefs.getBoolean("ble_firmware_test_mode", false)

    fun setFirmwareTestMode(enabled: Boolean) {
        prefs.edit { putBoolean("ble_firmware_test_mode", enabled) }
    }
}
