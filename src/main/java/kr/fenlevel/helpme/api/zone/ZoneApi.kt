package kr.fenlevel.helpme.api.zone

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ZoneData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The user's own safe zones; FamilyZoneApi holds the ones a parent keeps for a child.
 */
interface ZoneApi {
    //안심존 리스트
    @GET("zones")
    fun zones(): Call<ApiResult<ArrayList<ZoneData>>>

    //안심존 추가
    @POST("zone/add")
    fun add(@Body zone: ZoneData): Call<ApiResult<ZoneData>>

    //안심존 업데이트
    @POST("zone/update")
    fun update(@Body zone: ZoneData): Call<ApiResult<Any>>

    //안심존 삭제
    @FormUrlEncoded
    @POST("zone/remove")
    fun remove(@Field("uid") uid: String): Call<ApiResult<Any>>
}
