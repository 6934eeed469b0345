/*
 * Checks a phone number in two steps: code asks the server to send an SMS code, then verify posts
 * the same phone with the code received.
 */
package kr.fenlevel.helpme.api.auth

import kr.fenlevel.helpme.api.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SmsApi {
    @FormUrlEncoded
    @POST("sms/code")
    fun code(@Field("phone") phone: String): Call<ApiResult<Any>>

    @FormUrlEncoded
    @POST("sms/verify")
    fun verify(@Field("phone") phone: String,
               @Field("code") code: String): Call<ApiResult<Any>>
}
