/*
 * Retrofit calls that list SKU code records and post a purchase record as the request body, whose
 * reply carries no typed data.
 */
package kr.fenlevel.helpme.api.payment

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.PaymentData
import kr.fenlevel.helpme.api._model.SkuCodeData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PaymentApi {
    @GET("payment/sku")
    fun sku(): Call<ApiResult<List<SkuCodeData>>>

    @POST("payment/purchase")
    fun purchase(@Body purchase: PaymentData): Call<ApiResult<Any>>

}
