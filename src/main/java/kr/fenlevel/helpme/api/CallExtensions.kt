package kr.fenlevel.helpme.api

import kotlin.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<T>.enqueue(callback: (Result<T>) -> Unit) {
    this.enqueue(object : Callback<T?> {
        override fun onResponse(call: Call<T?>, response: Response<T?>) {
            response.body()?.let { body ->
                callback(Result.success(body)) // body가 null이 아닐 경우 성공 Result 반환
            } ?: callback(Result.failure(NullPointerException("Response body is null")))
            // body가 null일 경우 실패 Result 반환
        }

        override fun onFailure(call: Call<T?>, t: Throwable) {
            callback(Result.failure(t))
        }
    })
}
