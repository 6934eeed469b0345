/*
 * Retrofit calls for inquiries: a paged list of entries with answers, deleting one by id or all of
 * them, and adding one sent as a request body through the configured converter.
 */
package kr.fenlevel.helpme.api.inquery

import java.math.BigInteger

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.InqueryAnswerData
import kr.fenlevel.helpme.api._model.InqueryData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface InqueryApi {
    @GET("inquerys")
    fun inquerys(@Query("page") page: Int = 1): Call<ApiResult<ApiPage<InqueryAnswerData>>>

    @GET("inquery/delete")
    fun deleteAll(): Call<ApiResult<Any>>

    /**
     * The BigInteger id is placed into the path segment in place of {id}.
     */
    @GET("inquery/{id}/delete")
    fun delete(@Path("id") id: BigInteger): Call<ApiResult<Any>>

    @POST("inquery/add")
    fun add(@Body inquery: InqueryData): Call<ApiResult<Any>>


}
