/*
 * Retrofit calls that start location sharing for a time value sent as a form field and return the
 * share record, or cancel sharing.
 */
package kr.fenlevel.helpme.api.share

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ShareLocationData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ShareLocationApi {

    @FormUrlEncoded
    @POST("share/start")
    fun start(
        @Field("time") time: Int,
    ): Call<ApiResult<ShareLocationData>>


    @GET("share/cancel")
    fun cancel(): Call<ApiResult<Any>>


}
