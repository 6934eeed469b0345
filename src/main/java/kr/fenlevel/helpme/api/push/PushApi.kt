/*
 * Retrofit calls to list push records, delete one by uid or delete all of them.
 */
package kr.fenlevel.helpme.api.push

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.PushData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PushApi {

    /**
     * Kotlin callers may omit both the category and the index and get the declared defaults.
     */
    @GET("pushs")
    fun pushs(@Query("category") category: String = "", @Query("index") index: Number = 0): Call<ApiResult<ArrayList<PushData>>>

    @GET("push/delete")
    fun deleteAll(): Call<ApiResult<Any>>

    @GET("push/{uid}/delete")
    fun delete(@Path("uid") uid: String): Call<ApiResult<Any>>

}
