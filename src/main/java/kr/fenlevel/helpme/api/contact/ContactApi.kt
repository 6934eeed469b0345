/*
 * Uploads contacts as a multipart request with a type part and a data part. It returns the raw
 * ResponseBody, which the caller must parse, while invite posts phone, name and type as form
 * fields.
 */
package kr.fenlevel.helpme.api.contact

import kr.fenlevel.helpme.api.ApiResult
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ContactApi {
    @Multipart
    @POST("contacts")
    fun contacts(@Part("type") type: String,
                 @Part data: MultipartBody.Part): Call<ResponseBody>

    @FormUrlEncoded
    @POST("contact/invite")
    fun invite(@Field("phone") phone: String,
               @Field("name") name: String,
               @Field("type") type: String): Call<ApiResult<Any>>
}
