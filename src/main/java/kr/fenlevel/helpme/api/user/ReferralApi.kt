/*
 * Fetches one page of referred users; Kotlin callers that omit page get page 1.
 */
package kr.fenlevel.helpme.api.user

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ReferralUserData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ReferralApi {
    @GET("user/referrals")
    fun referrals(@Query("page") page: Int = 1): Call<ApiResult<ApiPage<ReferralUserData>>>
}
