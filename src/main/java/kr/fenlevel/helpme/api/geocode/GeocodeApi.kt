/*
 * Declares Retrofit calls for reverse geocoding, address-to-coordinate lookup and place search,
 * returning GeoResultRevers or GeoResultPlaces directly without the ApiResult wrapper.
 */
package kr.fenlevel.helpme.api.geocode

import kr.fenlevel.helpme.items.GeoResultPlaces
import kr.fenlevel.helpme.items.GeoResultRevers

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * These paths start with a slash, so they replace the base URL's path. In geocode, a null
 * coordinate leaves that query parameter out, and the defaults send page=1 and count=10.
 */
interface GeocodeApi {
    // geo location 주소 변환
    @GET("/map-reversegeocode/v2/gc")
    fun reverse(
        @Query("request") request: String,
        @Query("coords") coords: String,
        @Query("orders") orders: String,
        @Query("output") output: String
    ): Call<GeoResultRevers>

    // 주소 좌표 변환
    @GET("/map-geocode/v2/geocode")
    fun geocode(
        @Query("query") query: String,
        @Query("coordinate") coordinate: String? = null,
        @Query("page") page: Int = 1,
        @Query("count") count: Int = 10
    ): Call<GeoResultPlaces>

    //장소 검색
    @GET("/map-place/v1/search")
    fun search(
        @Query("query") query: String,
        @Query("coordinate") coordinate: String
    ): Call<GeoResultPlaces>

}
