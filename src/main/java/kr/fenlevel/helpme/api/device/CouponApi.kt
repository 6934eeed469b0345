/*
 * Declares Retrofit calls that register, use and delete coupons by code, clear all coupons, page
 * through them and register a referrer. Every one of them is a GET, and the coupon code is placed
 * in the URL path.
 */
package kr.fenlevel.helpme.api.device

import kr.fenlevel.helpme.api.ApiPage
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.CouponData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calling coupons() without an argument requests page=1 through the Kotlin default, and the result
 * arrives as an ApiPage inside ApiResult.
 */
interface CouponApi {

    //코폰 등록
    @GET("coupon/{code}/register")
    fun register(
        @Path("code") code: String
    ): Call<ApiResult<CouponData>>

    //코폰 사용
    @GET("coupon/{code}/used")
    fun used(
        @Path("code") code: String
    ): Call<ApiResult<CouponData>>

    //코폰 삭제
    @GET("coupon/{code}/delete")
    fun delete(
        @Path("code") code: String
    ): Call<ApiResult<Any>>

    //코폰 전체 삭제
    @GET("coupon/delete")
    fun deleteAll(): Call<ApiResult<Any>>

    //코폰 페이지
    @GET("coupons")
    fun coupons(
        @Query("page") page: Int = 1
    ): Call<ApiResult<ApiPage<CouponData>>>

    //추천인 등록
    @GET("coupon/referrer")
    fun referrer(
        @Query("crypt") crypt: String
    ): Call<ApiResult<Any>>

}
