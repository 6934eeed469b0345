/*
 * Retrofit calls that list products and request a product payment, sending the chosen type as a
 * single form field.
 */
package kr.fenlevel.helpme.api.payment

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ProductData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ProductApi {

    @GET("products")
    fun products(): Call<ApiResult<List<ProductData>>>

    @FormUrlEncoded
    @POST("product/payment")
    fun productPayment(
        @Field("type") type: String
    ): Call<ApiResult<Any>>
}
