/*
 * Declares one Retrofit GET that returns a list of CoronaData inside ApiResult; the caller must
 * execute or enqueue the Call.
 */
package kr.fenlevel.helpme.api.corona

import java.util.ArrayList

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CoronaData

import retrofit2.Call
import retrofit2.http.GET

interface CoronaApi {

    //코로나 현황
    @GET("corona/data")
    fun data(): Call<ApiResult<ArrayList<CoronaData>>>
}
