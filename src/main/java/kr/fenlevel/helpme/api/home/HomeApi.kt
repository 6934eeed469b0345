/*
 * Declares the Retrofit calls for the home request flow, each returning a Call that is executed or
 * enqueued once. home and homeDirect both upload a file part with the uid, and homeDirect adds
 * optional location and time parts. complete, completeParent and cancel end a request, and addTime
 * extends it by a time value.
 */
package kr.fenlevel.helpme.api.home

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.HomeData

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface HomeApi {

    @Multipart
    @POST("home")
    fun home(
            @Part("uid") uid: String,
            @Part data: MultipartBody.Part
    ): Call<ApiResult<HomeData>>

    /**
     * Every parameter except data is nullable, and Retrofit leaves out any part whose value is
     * null, so callers send only the values they have.
     */
    @Multipart
    @POST("home/direct")
    fun homeDirect(
            @Part("uid") uid: String?,
            @Part("type") type: String?,
            @Part("latitude") latitude: Double?,
            @Part("longitude") longitude: Double?,
            @Part("address") address: String?,
            @Part("time") time: Int?,
            @Part("started_at") started_at: Long?,
            @Part("finished_at") finished_at: Long?,
            @Part data: MultipartBody.Part
    ): Call<ApiResult<HomeData>>

    @GET("home/complete")
    fun complete(): Call<ApiResult<Any>>

    @GET("home/{uid}/complete")
    fun completeParent(@Path("uid") uid: String): Call<ApiResult<Any>>

    @GET("home/cancel")
    fun cancel(): Call<ApiResult<Any>>

    @FormUrlEncoded
    @POST("home/add/time")
    fun addTime(
            @Field("time") time: Int,
    ): Call<ApiResult<HomeData>>

}
