/*
 * Reads the latest battery-status broadcast the system keeps and returns either the charge as a
 * fraction or whether a charger is plugged in.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

import kr.fenlevel.helpme.libs.LogApp

class BatteryUtil {
    companion object {
        fun getBatteryLevel(context: Context) : Float {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val batteryStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A null receiver registers nothing. The call only returns the last sticky battery
                // broadcast, or null if none is available.
                context.registerReceiver(null, ifilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(null, ifilter)
            }
            val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1

            // The result is a fraction from 0 to 1, not a percent: level 45 with scale 100 gives
            // 0.45. It falls back to 0f only when the broadcast itself is missing.
            val batteryPct = if (batteryStatus!=null) level / scale.toFloat() else 0f
            LogApp.d("Battery", "batteryPct : $batteryPct")
            return batteryPct
        }

        fun isCharging(context: Context): Boolean {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val batteryStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(null, intentFilter)
            }
            // EXTRA_PLUGGED falls back to -1 when there is no broadcast, which matches neither
            // plug type below.
            val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1

            // Returns true only for AC or USB power sources. Any other plugged value counts as not
            // charging.
            return status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB

        }
    }
}
