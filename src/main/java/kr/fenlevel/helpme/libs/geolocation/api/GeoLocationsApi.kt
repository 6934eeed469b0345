/*
 * Declares a Retrofit endpoint that POSTs a GeoLocationData body to the geolocate path, sends the
 * key as a query parameter, and returns a Call of GeoResultData.
 */
package kr.fenlevel.helpme.libs.geolocation.api

import kr.fenlevel.helpme.libs.geolocation.model.GeoLocationData
import kr.fenlevel.helpme.libs.geolocation.model.GeoResultData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface GeoLocationsApi {
    //
    // 위치정보
    // https://www.googleapis.com/geolocation/v1/geolocate
    // Method: POST
    //
    @POST("/geolocation/v1/geolocate")
    fun locations(
        @Query("key") key: String,
        @Body date: GeoLocationData
    ) : Call<GeoResultData>
}
