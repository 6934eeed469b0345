/*
 * Starts the main service through ServiceUtils when any broadcast arrives, but only if the default
 * shared preferences hold true under "user.isLogin"; both calls pass the application context.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.ServiceUtils

class AppUpgradeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        LogApp.d("AppUpgradeReceiver","AppUpgradeReceiver !!")

        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val loginId = sp?.getBoolean("user.isLogin", false)

        // Null preferences, false or a missing key all skip the start.
        if(loginId == true) {
            LogApp.d("StartupReceiver","start Main Service !!")
            ServiceUtils.startMainService(context.applicationContext)
        }
    }
}
