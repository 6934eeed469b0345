/*
 * Declares Retrofit calls for signing in by phone or email, requesting a password reset and
 * logging out. Each returns an unexecuted Call wrapped in ApiResult, which the caller must execute
 * or enqueue.
 */
package kr.fenlevel.helpme.api.auth

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.LoginData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("phone") phone: String,
              @Field("password") password: String): Call<ApiResult<LoginData>>

    /**
     * Posts to the same login path as login, swapping only the phone field for email.
     */
    @FormUrlEncoded
    @POST("login")
    fun loginEmail(@Field("email") email: String,
              @Field("password") password: String): Call<ApiResult<LoginData>>

    /**
     * The version field v is sent as 1.1 unless the caller passes another value.
     */
    @FormUrlEncoded
    @POST("password/reset")
    fun resetPassword(@Field("nickname") nickname: String,
                      @Field("field") field: String,
                      @Field("type") type: String,
                      @Field("v") version: String = "1.1"): Call<ApiResult<Any>>

    @POST("logout")
    fun logout(): Call<ApiResult<Any>>
}
