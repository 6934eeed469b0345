/*
 * Reacts to GPS on/off broadcasts by reporting battery, charging and connectivity state to the
 * server, then storing the time of the change under child.socket.send. requestDeviceUpdateStatus
 * gathers the readings through the utility classes and sends them with an asynchronous Retrofit
 * call. It uses lastRequestBatteryUpdate to skip a request when too little time has passed.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.DeviceBatteryData
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.BatteryUtil
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.MobileUtil
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GpsChangeReceiver : BroadcastReceiver() {
    /**
     * Epoch milliseconds of the last request sent by this instance; 0 means none yet.
     */
    var lastRequestBatteryUpdate :Long = 0
    override fun onReceive(context: Context, intent: Intent) {
        LogApp.d("GpsChangeReceiver", "gps on/off change !! ${intent.action}") // FIXME gps 변화 발생시 child socket update 요청

        requestDeviceUpdateStatus(context)

        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // Written right after enqueue, so the timestamp is stored before the server answers and
        // whether or not the request succeeds.
        SharedUtils.put(sp, "child.socket.send", System.currentTimeMillis())
    }

    private fun requestDeviceUpdateStatus(context: Context, maxTime: Long = 0) {
        // With the default maxTime of 0, a request is skipped only if the clock has not moved
        // since the last one; both readings at 1000 gives 0 > 0, which is false.
        if(System.currentTimeMillis() - lastRequestBatteryUpdate > maxTime) {
            lastRequestBatteryUpdate = System.currentTimeMillis()

            val api = ServerApi.getInstance(context).create(DeviceApi::class.java)
            // toInt truncates, so a level of 0.456 becomes 45.
            val batteryLevel = (BatteryUtil.getBatteryLevel(context) * 100).toInt()
            val isCharging = BatteryUtil.isCharging(context)
            val isMobile = MobileUtil.isConnected(context)
            val isGps = GpsUtil.isEnabledWithPermission(context)
            val isWifi = WifiUtil.isConnected(context)

            api.updateBattery(DeviceBatteryData(batteryLevel, isCharging, isMobile, isWifi, isGps, null, null)).enqueue(
                object : Callback<ApiResult<Any>> {
                    // The response is not inspected; only transport failures are logged.
                    override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {

                    }

                    override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                        LogApp.d("ServiceApi","onFailure : ${t.message}")
                    }
                }
            )
        }
    }
}
