/*
 * Sends a RegisterData body to social/register, the social counterpart of register, and returns an
 * untyped result.
 */
package kr.fenlevel.helpme.api.auth

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.RegisterData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RegisterSocialApi {
    @POST("social/register")
    fun register(@Body user: RegisterData): Call<ApiResult<Any>>
}
