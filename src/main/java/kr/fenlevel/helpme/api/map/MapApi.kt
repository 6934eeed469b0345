/*
 * Retrofit calls for map data: district safe-zone records fetched by a POST with no body, and key
 * records filtered by a type query.
 */
package kr.fenlevel.helpme.api.map

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.MapDistrictData
import kr.fenlevel.helpme.items.ApiKeyData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MapApi {

    @POST("map/district/safezone")
    fun districtSafezone(): Call<ApiResult<ArrayList<MapDistrictData>>>

    /**
     * Kotlin callers that omit type send type=NaverMap.
     */
    @GET("map/keys")
    fun getNaverMapApiKeys(@Query("type") type: String = "NaverMap"): Call<ApiResult<List<ApiKeyData>>>
}
