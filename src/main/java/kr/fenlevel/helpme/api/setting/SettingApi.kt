/*
 * Fetches the same location setting resource either as a Call or, through the nested Suspend
 * interface, from a coroutine that returns the body and throws on HTTP failure.
 */
package kr.fenlevel.helpme.api.setting

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.SettingLocationData

import retrofit2.Call
import retrofit2.http.GET

interface SettingApi {

    interface Suspend {
        @GET("setting-android-location.json")
        suspend fun setting(): ApiResult<SettingLocationData>
    }

    @GET("setting-android-location.json")
    fun setting(): Call<ApiResult<SettingLocationData>>
}
