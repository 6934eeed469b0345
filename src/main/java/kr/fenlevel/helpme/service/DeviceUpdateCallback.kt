/*
 * Retrofit callback for a device-update request that returns ApiResult<UserData>. Its failure and
 * response handlers are both empty, so the outcome is discarded.
 */
package kr.fenlevel.helpme.service

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.UserData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DeviceUpdateCallback : Callback<ApiResult<UserData>> {
    /**
     * Network errors are ignored here and are not logged.
     */
    override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {}
    override fun onResponse(call: Call<ApiResult<UserData>>, response: Response<ApiResult<UserData>>) {}
}
