/*
 * Starts the help service for a button-triggered request, unless preferences show a request is
 * already active or a sensor test is running. requestHelpMe checks both flags, and helpMe checks
 * the active flag again before sending HelpService2 a start intent with helpType Button.
 */
package kr.fenlevel.helpme.core.ble

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kr.fenlevel.helpme.service.HelpService2

class HelpRequester(
    private val context: Context
): CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private val prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)

    fun requestHelpMe() {
        // If prefs is null, the safe call gives null, which is not true, so the request continues.
        if(prefs?.getBoolean("help.isHelpMe", false) == true)
            return

        // 센서 테스트 중에는 구조요청하지 않음
        if(prefs?.getBoolean("app.sensor.test", false) != true)
            // Only a stored true blocks the request, so a missing or false sensor test flag lets
            // it proceed.
            helpMe()
    }

    // 구조요청 시작
    private fun helpMe() {
        if(prefs?.getBoolean("help.isHelpMe", false) == true)
            return

        startHelpMeService()
    }

    private fun startHelpMeService() {
        val helpService = Intent(context, HelpService2::class.java).apply {
            putExtra("helpType", "Button")
        }

        context.startService(helpService)
    }
}
