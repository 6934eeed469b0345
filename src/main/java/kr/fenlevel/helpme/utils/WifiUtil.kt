/*
 * Reports whether the Wi-Fi radio is switched on through WifiManager.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.net.wifi.WifiManager

/**
 * 와이파이 상태 확인 유틸
 */
class WifiUtil {
    companion object {
        fun isConnected(context: Context): Boolean {
            val connectivityManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (connectivityManager != null) {
                // isWifiEnabled reflects only the radio state, so it can be true with no network
                // joined. A null service gives false.
                return connectivityManager.isWifiEnabled
            }
            return false
        }
    }
}
