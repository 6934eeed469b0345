/*
 * Declares Retrofit POSTs that upload device details (returning the updated UserData), battery
 * data and the power-save mode.
 */
package kr.fenlevel.helpme.api.device

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.DeviceBatteryData
import kr.fenlevel.helpme.api._model.DeviceData
import kr.fenlevel.helpme.api._model.UserData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * update and updateBattery send their objects as converter-serialized bodies, while
 * updatePowerSave sends mode as a single form field.
 */
interface DeviceApi {

    //장비 업데이트
    @POST("device/update")
    fun update(
        @Body device: DeviceData
    ): Call<ApiResult<UserData>>

    //배터리 정보 업데이트
    @POST("device/battery/update")
    fun updateBattery(
        @Body data: DeviceBatteryData
    ): Call<ApiResult<Any>>

    //배터리 절감 모드 업데이트
    @FormUrlEncoded
    @POST("device/power-save/update")
    fun updatePowerSave(
        @Field("mode") mode:String
    ): Call<ApiResult<Any>>
}
