/*
 * Declares Retrofit GET calls that page through EventData history, delete one event by uid or
 * delete all events.
 */
package kr.fenlevel.helpme.api.event

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.EventData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calling events() with no argument requests page=1.
 */
interface EventApi {

//    경로히스토리
    @GET("events")
    fun events(
        @Query("page") page:Int = 1
    ):Call<ApiResult<ApiPage<EventData>>>

//    히스토리 지우기
    @GET("event/{uid}/delete")
    fun delete(
        @Path("uid")uid:String
    ):Call<ApiResult<Any>>

//    모든 히스토리 지우기
    @GET("event/delete")
    fun deleteAll(
    ):Call<ApiResult<Any>>
}
