/*
 * Retrofit lookups for administrative areas that narrow from sido to gugun to dong. Each level's
 * form POST takes its parent names. A final lookup reverse-geocodes coordinates into a
 * TotalAddressItem.
 */
package kr.fenlevel.helpme.api.area

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.AreaData
import kr.fenlevel.helpme.api._model.TotalAddressItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface AreaApi {

    @GET("area/sido")
    fun sido(): Call<ApiResult<ArrayList<AreaData>>>


    @FormUrlEncoded
    @POST("area/gugun")
    fun gugun(@Field("sido") sido: String?): Call<ApiResult<ArrayList<AreaData>>>

    @FormUrlEncoded
    @POST("area/dong")
    fun dong(@Field("sido") sido: String?,@Field("gugun") gugun: String?): Call<ApiResult<ArrayList<AreaData>>>

    /**
     * Latitude and longitude are non-null Doubles, so both fields are always sent, while a null
     * type field is left out of the form.
     */
    @FormUrlEncoded
    @POST("area/geo/locations")
    fun locations(
        @Field("type") type: String?,
        @Field("latitude") latitude:Double,
        @Field("longitude") longitude:Double
        ): Call<ApiResult<TotalAddressItem>>
}
