/*
 * Keeps a user notification and the server in step with the system's battery saver state. When
 * saver turns on, it posts a notification whose tap opens the battery saver settings screen. When
 * saver turns off, it cancels the same notification id. In both cases it then reports the new
 * state to the server asynchronously and only logs the result on failure.
 */
package kr.fenlevel.helpme.service

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.NotificationUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerSaveModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Any other action delivered to this receiver is ignored, so no notification or server
        // call happens.
        if (action == PowerManager.ACTION_POWER_SAVE_MODE_CHANGED) {
            // 파워 모드가 켜져있는지 아닌지 체크하려면
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val powerSave = powerManager.isPowerSaveMode

            if(powerSave) {
                val launchIntent = Intent(context, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                val batteryIntent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
                // From Android 12 (S), a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT replaces the extras of any
                // existing intent that uses request code 1000.
                val batteryPendingIntent = PendingIntent.getActivity(
                    context, 1000, batteryIntent, if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
                )
                val notificationUtils = NotificationUtils(context)
                notificationUtils.createBaseNotification(
                    13, "_PERMISSION", 0, "HIGH",
                    batteryPendingIntent, null, NotificationData("", "", "배터리 절전모드 해제", "백그라운드에서 위치를 수집할 수 있도록 배터리 절전 모드를 해제 해 주세요.", null), true, null
                )

            } else {
                // Uses id 13, the same id as the notification posted above, so turning saver off
                // removes that warning.
                NotificationUtils.cancelNotification(context, 13)
            }
            val api = ServerApi.getInstance(context).create(DeviceApi::class.java)
            // The state is sent as the string "1" when saver is on and "0" when it is off, and the
            // call runs on both transitions.
            api.updatePowerSave(if (powerSave) "1" else "0")
                .enqueue(object : Callback<ApiResult<Any>> {
                    override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                        LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    }

                    override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {

                    }

                })
        }
    }
}
