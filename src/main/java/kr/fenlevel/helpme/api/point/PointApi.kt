/*
 * Retrofit calls for point history: a paged list, where Kotlin callers that omit page get page 1,
 * plus deleting one entry by uid or all entries.
 */
package kr.fenlevel.helpme.api.point

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.PointData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PointApi {

    @GET("point/delete")
    fun deleteAll(): Call<ApiResult<Any>>

    @GET("point/{uid}/delete")
    fun delete(@Path("uid") uid: String): Call<ApiResult<Any>>

    @GET("points")
    fun points(@Query("page") page: Int = 1): Call<ApiResult<ApiPage<PointData>>>

}
