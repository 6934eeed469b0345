/*
 * Declares Retrofit calls to list, add, update and remove the zones of one family member, whose
 * uid fills the path of each call.
 */
package kr.fenlevel.helpme.api.family

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.FamilyZoneData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * add and update send the FamilyZoneData as a converter-serialized body. remove carries two
 * separate uids: the member's in the path and the zone's as the uid form field.
 */
interface FamilyZoneApi {
    //가족존 리스트
    @GET("family/{uid}/zones")
    fun zones(
        @Path("uid") childUid:String
    ):Call<ApiResult<ArrayList<FamilyZoneData>>>

    //가족존 추가
    @POST("family/{uid}/zone/add")
    fun add(
        @Path("uid") childUid:String,
        @Body zone:FamilyZoneData
    ):Call<ApiResult<FamilyZoneData>>

    //가족존 업데이트
    @POST("family/{uid}/zone/update")
    fun update(
        @Path("uid") childUid:String,
        @Body zone:FamilyZoneData
    ):Call<ApiResult<Any>>

    //가족존 삭제
    @FormUrlEncoded
    @POST("family/{uid}/zone/remove")
    fun remove(
        @Path("uid")childUid:String,
        @Field("uid") uid:String
    ):Call<ApiResult<Any>>
}
