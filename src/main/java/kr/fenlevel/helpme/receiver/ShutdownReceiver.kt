/*
 * On receiving its broadcast, it logs a shutdown message and uploads the device's battery,
 * charging, mobile-data, Wi-Fi and GPS state to the server through DeviceApi. It then stores the
 * current time in the default shared preferences under "child.socket.send". The upload is enqueued
 * asynchronously and only failures are logged, so onReceive returns before the request finishes.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import java.util.Date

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

class ShutdownReceiver : BroadcastReceiver() {
  var lastRequestBatteryUpdate: Long = 0

  /**
   * The request is sent only when more than maxTime ms have passed since this instance last sent
   * one, and with the default of 0 any later millisecond passes. The timestamp is set before the
   * request, so a failed call still counts.
   */
  private fun requestDeviceUpdateStatus(context: Context, maxTime: Long = 0L) {
    if (System.currentTimeMillis() - lastRequestBatteryUpdate > maxTime) {
      lastRequestBatteryUpdate = System.currentTimeMillis()
      val deviceApi = ServerApi.getInstance(context).create(
        DeviceApi::class.java
      )

      // The value is multiplied by 100 and truncated by toInt, so if the level is a fraction,
      // 0.875 becomes 87.
      val battery = (BatteryUtil.getBatteryLevel(context) * 100).toInt()
      val isCharging = BatteryUtil.isCharging(context)
      val isMobileData = MobileUtil.isConnected(context)
      val isGps = GpsUtil.isEnabledWithPermission(context)
      val isWifi = WifiUtil.isConnected(context)
      // Here null comes before the current Date in the last two arguments, which is the reverse of
      // the StartupReceiver call.
      deviceApi.updateBattery(
        DeviceBatteryData(
          battery,
          isCharging,
          isMobileData,
          isWifi,
          isGps,
          null,
          Date()
        )
      ).enqueue(object : Callback<ApiResult<Any>> {
        override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
          LogApp.d("ServiceApi", "onFailure : ${t.message}")
        }

        override fun onResponse(
          call: Call<ApiResult<Any>>,
          response: Response<ApiResult<Any>>
        ) {
        }
      })
    }
  }

  override fun onReceive(context: Context, intent: Intent) {
    LogApp.d("ShutdownReceiver", "start Shutdown !!")
    requestDeviceUpdateStatus(context)

    val sp = PreferenceManager.getDefaultSharedPreferences(
      context.applicationContext
    )
    SharedUtils.put(sp, "child.socket.send", System.currentTimeMillis())
  }
}
