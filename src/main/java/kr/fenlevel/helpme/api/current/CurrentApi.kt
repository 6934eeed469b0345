/*
 * Declares Retrofit endpoints that send this device's location and read family members' locations.
 * They are offered as Call-returning methods and, in the nested Suspend interface, as a coroutine
 * method. Three writes share the update/locations path and differ only in body type. The two
 * family-location paths start with a slash, so Retrofit resolves them against the host root rather
 * than under the base URL's path.
 */
package kr.fenlevel.helpme.api.current

import java.util.ArrayList
import java.util.HashMap

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api._model.LocationRootData
import kr.fenlevel.helpme.api._model.LocationsRootData
import kr.fenlevel.helpme.api._model.UserFamilyData

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * childsLocation sends the list as a repeated uid[] form field, one per element in list order, so
 * an empty list sends no uid field.
 */
interface CurrentApi {

    //    가족위치
    @FormUrlEncoded
    @POST("/api/v1/current/childs/location")
    fun childsLocation(
        @Field("uid[]") uid: ArrayList<String>
    ): Call<ApiResult<ArrayList<UserFamilyData>>>

    //    가족의 위치 리스트
    @POST("/api/v1/current/child/{uid}/event/locations")
    fun childLocations(
        @Path("uid") uid: String
    ): Call<ApiResult<ArrayList<CurrentData>>>

    //    현재위치 저장
    @Multipart
    @POST("current")
    fun current(
        @Part data: MultipartBody.Part
    ): Call<ApiResult<Any>>

    //    현재위치 저장
    @POST("update/locations")
    fun locations(
        @Body data: LocationsRootData
    ): Call<ApiResult<Any>>

    /**
     * This overloads the method above, and Kotlin picks one by the argument's static type. The
     * converter serializes whichever type is passed as the body.
     */
    @POST("update/locations")
    fun locations(
        @Body data: LocationRootData
    ): Call<ApiResult<Any>>

    //현재위치 빠른 저장
    @FormUrlEncoded
    @POST("current/fast")
    fun fast(
        @Field("uid") uid: String
    ): Call<ApiResult<Any>>


    /**
     * This must be created as its own Retrofit proxy. Its call returns the ApiResult directly and
     * throws on a non-2xx response instead of handing back a Call.
     */
    interface Suspend {

        //    현재위치 저장
        @POST("update/locations")
        suspend fun locations(
            @Body data: HashMap<String, Any>
        ): ApiResult<Any>
    }

}
