/*
 * Declares Retrofit calls for managing family members: listing them and their chats, editing,
 * removing, sorting and configuring them, requesting and cancelling links, and setting
 * relationships and the stay alert. Reads are GET and every write is a POST. All writes are
 * form-encoded except the multipart update. update is overloaded: one version sends uid and name
 * as fields, and the other uploads a single multipart part to the same path.
 */
package kr.fenlevel.helpme.api.family

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api._model.UserFamilysData
import kr.fenlevel.helpme.items.FamilyChatItem

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * In settingSort, each element of uids and sorts becomes a repeated form field in list order. For
 * example, uids [a, b] with sorts [2, 1] sends uids[]=a&uids[]=b&sorts[]=2&sorts[]=1. stayAlert
 * sends its Long as decimal text.
 */
interface FamilyApi {
    //가족조회
    @GET("familys")
    fun familys(): Call<ApiResult<UserFamilysData>>

    //가족채팅 리스트
    @GET("family/chats")
    fun chats(): Call<ApiResult<ArrayList<FamilyChatItem>>>

    //가족정보 수정
    @FormUrlEncoded
    @POST("family/update")
    fun update(
        @Field("uid") id: String,
        @Field("name") name: String
    ): Call<ApiResult<UserData>>

//    수정
    @Multipart
    @POST("family/update")
    fun update(
        @Part file: MultipartBody.Part
    ): Call<ApiResult<UserData>>

//    멤버 삭제
    @FormUrlEncoded
    @POST("family/remove")
    fun remove(
        @Field("uid") uid: String
    ): Call<ApiResult<Any>>

//    정렬 설정
    @FormUrlEncoded
    @POST("family/setting/sort")
    fun settingSort(
        @Field("type") type: String,
        @Field("uids[]") uids: ArrayList<String>,
        @Field("sorts[]") sorts: ArrayList<Int>
    ): Call<ApiResult<Any>>

    //가족설정
    @FormUrlEncoded
    @POST("family/setting")
    fun setting(
        @Field("uid") id: String,
        @Field("name") name:String,
        @Field("value") value: String
    ): Call<ApiResult<Any>>

//    가족요청
    @FormUrlEncoded
    @POST("family/request")
    fun request(
        @Field("phone") phone:String,
        @Field("name") name:String,
        @Field("type") type:String
    ):Call<ApiResult<Any>>


//    거부
    @FormUrlEncoded
    @POST("family/cancel")
    fun cancel(
        @Field("phone") phone:String,
        @Field("type") type:String
    ):Call<ApiResult<Any>>

//    관계 설정
    @FormUrlEncoded
    @POST("family/setting/relationship")
    fun settingRelationship(
        @Field("type") type: String,
        @Field("uid") uid: String,
        @Field("relationship") relationship: String
    ):Call<ApiResult<Any>>

//    체류 알림 설정
    @FormUrlEncoded
    @POST("family/alert/stay")
    fun stayAlert(
        @Field("stay") time:Long
    ):Call<ApiResult<Any>>
}
