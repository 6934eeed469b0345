/*
 * Retrofit endpoints for app error reports: a paged listing of ErrorAnswerData, bulk or per-uid
 * deletion through GET requests, and a multipart upload that combines text parts, an
 * AppErrorDataData part and optional file parts.
 */
package kr.fenlevel.helpme.api.apperror

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.AppErrorDataData
import kr.fenlevel.helpme.api._model.ErrorAnswerData
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AppErrorApi {
    @GET("app/errors")
    fun errors(
        @Query("page") page: Int = 1,
    ): Call<ApiResult<ApiPage<ErrorAnswerData>>>

    @GET("app/error/delete")
    fun deleteAll(): Call<ApiResult<Any>>

    @GET("app/error/{uid}/delete")
    fun delete(@Path("uid") uid: String?): Call<ApiResult<Any>>

    /**
     * Retrofit leaves null-valued parts, including a null file list, out of the multipart body, so
     * every argument here may be skipped.
     */
    @Multipart
    @POST("app/error/add")
    fun add(
        @Part("type") type: String? = null,
        @Part("data") data: AppErrorDataData? = null,
        @Part("content") content: String? = null,
        @Part("agree") agree: String? = null,
        @Part file:List<MultipartBody.Part>?
    ): Call<ApiResult<Any>>
}
