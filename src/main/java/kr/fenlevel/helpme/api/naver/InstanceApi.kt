/*
 * Address search whose response maps directly to NaverMapResult instead of the ApiResult wrapper.
 */
package kr.fenlevel.helpme.api.naver

import kr.fenlevel.helpme.api.NaverMapResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InstanceApi {
    @GET("search/instant-search")
    fun address(@Query("query") q: String, @Query("coords") coords: String = ""): Call<NaverMapResult>
}
