/*
 * Signs in with a social provider by posting its type, id and token as form fields. It returns
 * LoginData in ApiResult, the same result as phone or email login, and sends v=1.1 by default.
 */
package kr.fenlevel.helpme.api.auth

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.LoginData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginSocialApi {
    @FormUrlEncoded
    @POST("social/login")
    fun login(@Field("social_type") social_type: String,
              @Field("social_id") social_id: String,
              @Field("social_token") social_token: String,
              @Field("v") v: String = "1.1"): Call<ApiResult<LoginData>>
}
