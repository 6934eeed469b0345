/*
 * Declares the Retrofit calls that fetch the agreement content as a list, or a single content item
 * by uid, each wrapped in ApiResult.
 */
package kr.fenlevel.helpme.api.content

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.AgreementData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ContentApi {
    //약관
    @GET("content/agreement")
    fun agreement(): Call<ApiResult<ArrayList<AgreementData>>>

    // 보기
    @GET("content/{uid}")
    fun view(
        @Path("uid") uid: String
    ): Call<ApiResult<AgreementData>>
}
