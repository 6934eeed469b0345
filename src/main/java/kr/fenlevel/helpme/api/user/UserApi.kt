/*
 * Retrofit calls for the signed-in user's account: reading and updating the profile, checking
 * email, phone and password, changing the password, signing out, sending the current position,
 * status calls, token refresh and log upload. update is overloaded on one path, either as a
 * multipart file or as a form name and value pair, and both return the updated user.
 */
package kr.fenlevel.helpme.api.user

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api._model.LoginData
import kr.fenlevel.helpme.api._model.UserData

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserApi {

    /**
     * Because the parameter is a MultipartBody.Part, the annotation takes no name and the part
     * supplies its own form-data headers.
     */
    @Multipart
    @POST("user/update")
    fun update(@Part file: MultipartBody.Part): Call<ApiResult<UserData>>

    @FormUrlEncoded
    @POST("user/update")
    fun update(
            @Field("name") name: String,
            @Field("value") value: String
    ): Call<ApiResult<UserData>>

    @FormUrlEncoded
    @POST("user/check/email")
    fun checkEmail(@Field("email") email: String): Call<ApiResult<Any>>

    /**
     * The parameter named email is sent under the form key phone.
     */
    @FormUrlEncoded
    @POST("user/check/phone")
    fun checkPhone(@Field("phone") email: String): Call<ApiResult<Any>>

    /**
     * Sends the current password, the new one and its confirmation as three separate form fields.
     */
    @FormUrlEncoded
    @POST("user/password/change")
    fun passwordChange(
            @Field("password") password: String,
            @Field("new_password") new_password: String,
            @Field("new_password_confirmation") new_password_confirmation: String,
    ): Call<ApiResult<Any>>

    @FormUrlEncoded
    @POST("user/password/check")
    fun passwordCheck(@Field("password") password: String): Call<ApiResult<Any>>

    @GET("user")
    fun user(): Call<ApiResult<UserData>>

    @GET("user/signout")
    fun signout(): Call<ApiResult<Any>>

    @POST("user/current/update")
    fun current(@Body current: CurrentData): Call<ApiResult<Any>>

    @GET("user/screen")
    fun screen(): Call<ApiResult<Any>>

    /**
     * The on value goes out as a query string exactly as the caller gives it.
     */
    @GET("user/idle")
    fun idle(@Query("on") on: String): Call<ApiResult<Any>>

    @GET("user/shake")
    fun shake(): Call<ApiResult<Any>>

    /**
     * Returns login data from the token refresh endpoint instead of a user record.
     */
    @GET("token/refresh")
    fun refreshToken(): Call<ApiResult<LoginData>>

    /**
     * Uploads the log as one self-describing multipart part, like the file form of update.
     */
    @Multipart
    @POST("user/log/upload")
    fun logUpload(
            @Part file: MultipartBody.Part
    ): Call<ApiResult<Any>>

}
