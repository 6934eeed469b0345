/*
 * Fetches referral link data for an optional code, which Retrofit drops when null; the leading
 * slash resolves from the host root.
 */
package kr.fenlevel.helpme.api.mobile

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ReferralLinkData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MobileApi {
    @GET("/mobile/invite/referral/link")
    fun inviteReferralLink(@Query("code") code: String?): Call<ApiResult<ReferralLinkData>>
}
