/*
 * Calls the chat endpoints for one conversation, named by group and uid in the path. They list
 * messages, load history, send text or an attachment, and delete. Most calls carry an X-Socket-ID
 * header; Retrofit omits a header whose value is null, so id may be null.
 */
package kr.fenlevel.helpme.api.chat

import java.util.ArrayList
import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ChatMessageData
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatApi {
    /**
     * page defaults to 1, so a call without it returns the first ApiPage of messages.
     */
    @GET("chat/{group}/{uid}/messages")
    fun messages(@Header("X-Socket-ID") id: String?,
                 @Path("group") group: String,
                 @Path("uid") uid: String,
                 @Query("page") page: Int = 1): Call<ApiResult<ApiPage<ChatMessageData>>>

    /**
     * Retrofit drops a null query value, so the default call sends no index. The result is a plain
     * list rather than an ApiPage.
     */
    @GET("chat/{group}/{uid}/historys")
    fun historys(@Header("X-Socket-ID") id: String?,
                 @Path("group") group: String,
                 @Path("uid") uid: String,
                 @Query("index") index: Number? = null): Call<ApiResult<ArrayList<ChatMessageData>>>

    /**
     * send and sendAttach post to the same path. This one is form-encoded with a message field,
     * while sendAttach posts a multipart part built by the caller.
     */
    @FormUrlEncoded
    @POST("chat/{group}/{uid}/send")
    fun send(@Header("X-Socket-ID") id: String?,
             @Path("group") group: String,
             @Path("uid") uid: String,
             @Field("message") message: String): Call<ApiResult<ChatMessageData>>

    @Multipart
    @POST("chat/{group}/{uid}/send")
    fun sendAttach(@Header("X-Socket-ID") id: String?,
                   @Path("group") group: String,
                   @Path("uid") uid: String,
                   @Part data: MultipartBody.Part): Call<ApiResult<ChatMessageData>>

    /**
     * Deletion uses GET. deleteAll targets the whole conversation, while delete adds suid as a
     * further path segment.
     */
    @GET("chat/{group}/{uid}/delete")
    fun deleteAll(@Header("X-Socket-ID") id: String?,
                 @Path("group") group: String,
                 @Path("uid") uid: String): Call<ApiResult<Any>>

    @GET("chat/{group}/{uid}/{suid}/delete")
    fun delete(@Header("X-Socket-ID") id: String?,
              @Path("group") group: String,
              @Path("uid") uid: String,
              @Path("suid") suid: String): Call<ApiResult<Any>>

    /**
     * soundCall and sendEmoji are keyed only by uid and send no group or X-Socket-ID header.
     */
    @POST("sound/{uid}/call")
    fun soundCall(@Path("uid") uid: String): Call<ApiResult<Any>>

    @FormUrlEncoded
    @POST("emoji/{uid}/send")
    fun sendEmoji(@Path("uid") uid: String,
             @Field("file") file: String,
             @Field("sound") sound: String,
             @Field("message") message: String): Call<ApiResult<Any>>
}
