/*
 * Queries CCTV entries within a map rectangle at a given level, and loads a single entry by its
 * id.
 */
package kr.fenlevel.helpme.api.cctv

import java.util.ArrayList
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CctvData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CctvApi {
    /**
     * Each bound goes out as its own query value, so a rectangle from x 126.9 to 127.1 sends
     * minX=126.9 and maxX=127.1.
     */
    @GET("cctv/new/list")
    fun cctvList(@Query("minX") minX: Double,
                 @Query("maxX") maxX: Double,
                 @Query("minY") minY: Double,
                 @Query("maxY") maxY: Double,
                 @Query("level") level: Double): Call<ApiResult<ArrayList<CctvData>>>

    @GET("cctv/view/{cctv_id}")
    fun cctvInfo(@Path("cctv_id") cctv_id: String): Call<ApiResult<CctvData>>
}
