/*
 * Retrofit calls that return location points for a date as nested lists. One locations overload
 * has no uid, while the other and userLocations put a uid into the path. delete removes the points
 * for a date.
 */
package kr.fenlevel.helpme.api.location

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CurrentData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LocationsApi {

    @GET("locations")
    fun locations(@Query("date") date: String): Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>

    @GET("locations/{uid}")
    fun locations(@Path("uid") udi: String,@Query("date") date: String): Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>

    @GET("location/delete")
    fun delete(@Query("date") date: String): Call<ApiResult<Any>>

    @GET("user/{uid}/locations")
    fun userLocations(@Path("uid") udi: String, @Query("date") date: String): Call<ApiResult<ArrayList<ArrayList<CurrentData>>>>

}
