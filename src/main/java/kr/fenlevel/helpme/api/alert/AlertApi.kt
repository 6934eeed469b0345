/*
 * Single Retrofit GET to alerts, returning one AlertData inside ApiResult.
 */
package kr.fenlevel.helpme.api.alert

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.AlertData
import retrofit2.Call
import retrofit2.http.GET

interface AlertApi {

    @GET("alerts")
    fun alerts(): Call<ApiResult<AlertData>>
}
