/*
 * Registers an account and asks the server to verify an email or phone number before registration.
 */
package kr.fenlevel.helpme.api.auth

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.api._model.VerifyData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegisterApi {
    /**
     * The RegisterData body is serialized by the converter set on the Retrofit instance, not sent
     * as form fields.
     */
    @POST("register")
    fun register(@Body user: RegisterData): Call<ApiResult<Any>>

    /**
     * Both verify calls post to register/verify and differ only in the field sent; only the phone
     * variant parses VerifyData.
     */
    @FormUrlEncoded
    @POST("register/verify")
    fun verifyEmail(@Field("email") email: String): Call<ApiResult<Any>>

    @FormUrlEncoded
    @POST("register/verify")
    fun verifyPhone(@Field("phone") phone: String): Call<ApiResult<VerifyData>>
}
