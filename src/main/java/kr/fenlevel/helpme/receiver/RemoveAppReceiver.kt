/*
 * Sends one device-status report to the server each time this receiver gets a broadcast.
 * requestDeviceUpdateStatus gathers the battery level, charging state, mobile data, Wi‑Fi and GPS
 * state, plus the current time, and posts them through DeviceApi.updateBattery.
 * lastRequestBatteryUpdate gates the send, and the response body is ignored.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.DeviceBatteryData
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.BatteryUtil
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.MobileUtil
import kr.fenlevel.helpme.utils.WifiUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveAppReceiver : BroadcastReceiver() {

    /**
     * Starts at 0, so the first call on an instance always passes the time check in
     * requestDeviceUpdateStatus.
     */
    var lastRequestBatteryUpdate: Long = 0

    override fun onReceive(context: Context, intent: Intent) {
        LogApp.d("RemoveAppReceiver", "Remove App !!")
        requestDeviceUpdateStatus(context)
    }
    private fun requestDeviceUpdateStatus(context: Context, maxTime: Long = 0) {
        // With the default maxTime of 0, any elapsed millisecond passes. For example, last 1000
        // and now 1000 gives 0 > 0, so the report is skipped.
        if (System.currentTimeMillis() - lastRequestBatteryUpdate > maxTime) {
            lastRequestBatteryUpdate = System.currentTimeMillis()
            val serviceApi = ServerApi.getInstance(context).create(DeviceApi::class.java)
            // toInt truncates the scaled level, so 0.876 becomes 87.
            val battery = (BatteryUtil.getBatteryLevel(context) * 100).toInt()
            val charging = BatteryUtil.isCharging(context)
            val network = MobileUtil.isConnected(context)
            val gps = GpsUtil.isEnabledWithPermission(context)
            val wifi = WifiUtil.isConnected(context)
            // The arguments are positional, so they must follow DeviceBatteryData's parameter
            // order (network, wifi, gps), which is not the order the locals are declared in.
            // enqueue is asynchronous, so onReceive returns before any reply arrives.
            serviceApi.updateBattery(DeviceBatteryData(battery, charging, network, wifi, gps, null, null, Date())).enqueue(object : Callback<ApiResult<Any>>{
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) { }
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) { LogApp.d("ServiceApi","onFailure : ${t.message}") }
            })
        }
    }
}
