/*
 * Declares Retrofit calls for help requests: listing them, creating one from a multipart part or a
 * HelpItem body, uploading media, viewing, revoking or deleting assets, reading locations,
 * cancelling, completing and asking for a volunteer. help and helpSync both POST to help and
 * differ only in how the request is encoded. The nested Suspend interface repeats creation and
 * media upload as coroutine methods.
 */
package kr.fenlevel.helpme.api.help

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CurrentData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.items.HelpItem

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calling helps() with its defaults sends type=my and index=0. index is written in its string
 * form, so passing 0.0 sends index=0.0.
 */
interface HelpApi {
    //현재 도움요청 정보 조회
    @GET("helps/base")
    fun helps(
        @Query("type") type: String = "my",
        @Query("index") index: Number = 0
    ): Call<ApiResult<ArrayList<HelpData>>>

    //도움요청
    @Multipart
    @POST("help")
    fun help(
        @Part data: MultipartBody.Part
    ): Call<ApiResult<HelpData>>

    //    도움요청기록
    @POST("help")
    fun helpSync(
        @Body data: HelpItem
    ): Call<ApiResult<HelpData>>

//멀티미디어 업로드
    @Multipart
    @POST("help/{uid}/media")
    fun helpMedia(
        @Path("uid") uid: String,
        @Part audio: MultipartBody.Part?,
        @Part photo: MultipartBody.Part?,
        @Part front: MultipartBody.Part?,
        @Part video: MultipartBody.Part?
    ): Call<ApiResult<HelpData>>

//    도움요청 보기
    @GET("help/{uid}/view")
    fun helpView(
        @Path("uid") uid: String
    ): Call<ApiResult<HelpData>>

    //    에셋 철회
    @POST("help/{uid}/assets/revoke")
    fun helpAssetsRevoke(
        @Path("uid") uid: String
    ): Call<ApiResult<HelpData>>

    //    에셋 삭제
    @POST("help/{uid}/assets/delete")
    fun helpAssetsDelete(
        @Path("uid") uid: String
    ): Call<ApiResult<HelpData>>

    //    도움요청의 위치정보
    @GET("help/{uid}/locations")
    fun helpLocations(
        @Path("uid") uid: String
    ): Call<ApiResult<ArrayList<CurrentData>>>

    //    도움요청 취소
    @GET("help/cancel")
    fun cancel(): Call<ApiResult<Any>>

    //    도움요청 완료
    @GET("help/{uid}/parent/complete")
    fun completeParent(
        @Path("uid") uid: String,
    ): Call<ApiResult<HelpData>>

    // Volunteer
    @GET("help/{uid}/volunteer/request")
    fun requestVolunteer(
        @Path("uid") uid: String
    ):Call<ApiResult<HelpData>>



    /**
     * This is built as its own Retrofit proxy. Its calls return the ApiResult directly and throw
     * on a non-2xx response. In helpMedia every part defaults to null and null parts are left out,
     * but at least one must be non-null, because OkHttp rejects a multipart body with no parts.
     */
    interface Suspend {
        //도움요청(코루틴)
        @Multipart
        @POST("help")
        suspend fun help(
            @Part data: MultipartBody.Part
        ): ApiResult<HelpData>

        //멀티미디어 업로드(코루틴)
        @Multipart
        @POST("help/{uid}/media")
        suspend fun helpMedia(
            @Path("uid") uid: String,
            @Part audio: MultipartBody.Part? = null,
            @Part photo: MultipartBody.Part? = null,
            @Part front: MultipartBody.Part? = null,
            @Part video: MultipartBody.Part? = null
        ): ApiResult<HelpData>

    }


}
