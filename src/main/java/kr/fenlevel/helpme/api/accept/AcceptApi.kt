/*
 * Retrofit endpoint declarations for accept records: a category and index base listing, paged
 * helps, single or bulk deletion, and a form POST that sets one record's status. Each method
 * returns an unexecuted Call of ApiResult, which the caller must enqueue or execute.
 */
package kr.fenlevel.helpme.api.accept

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.AcceptsResultData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AcceptApi {
    @GET("accepts/base")
    fun accepts(
        @Query("category") category: String? = "",
        @Query("index") index: Number? = 0
    ): Call<ApiResult<ArrayList<AcceptData>>>

    @GET("accept/helps")
    fun acceptHelps(
        @Query("page") page: Int = 1,
    ): Call<ApiResult<ApiPage<AcceptData>>>

    @GET("accept/delete")
    fun deleteAll(): Call<ApiResult<Any>>

    /**
     * Retrofit rejects a null uid for a path segment, so callers must pass a real value here and
     * in accept.
     */
    @GET("accept/{uid}/delete")
    fun delete(@Path("uid") uid: String?): Call<ApiResult<Any>>

    @FormUrlEncoded
    @POST("accept/{uid}")
    fun accept(@Path("uid") uid: String?, @Field("status") status:String?): Call<ApiResult<AcceptsResultData>>
}
