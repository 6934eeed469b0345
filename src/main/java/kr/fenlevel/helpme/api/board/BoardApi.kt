/*
 * Reads board content. articles sends take, 20 by default, and article fetches one board by its
 * code, one ApiPage of ArticleData at a time, starting at page 1.
 */
package kr.fenlevel.helpme.api.board

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api._model.ArticlesData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BoardApi {
    @GET("boards")
    fun articles(@Query("take") take: Int = 20): Call<ApiResult<ArticlesData>>

    @GET("board/{code}")
    fun article(@Path("code") code: String,
                @Query("page") page: Int = 1): Call<ApiResult<ApiPage<ArticleData>>>
}
