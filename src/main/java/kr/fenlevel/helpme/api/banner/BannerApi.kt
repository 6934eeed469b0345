/*
 * Fetches the banner list with a GET. Called with no arguments, it sends type=All, v=1.1 and
 * os=Android as query values.
 */
package kr.fenlevel.helpme.api.banner

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.BannerData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BannerApi {
    @GET("banners")
    fun banners(@Query("type") type: String = "All",
                @Query("v") v: String = "1.1",
                @Query("os") os: String = "Android"): Call<ApiResult<List<BannerData>>>
}
