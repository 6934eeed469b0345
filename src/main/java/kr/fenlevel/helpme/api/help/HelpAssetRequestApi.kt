/*
 * Declares one Retrofit POST that sends a HelpAssetRequestData as the converter-serialized body
 * and wraps the reply in ApiResult.
 */
package kr.fenlevel.helpme.api.help

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.HelpAssetRequestData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HelpAssetRequestApi {
    @POST("help/asset/request")
    fun add(
        @Body data: HelpAssetRequestData
    ): Call<ApiResult<Any>>
}
