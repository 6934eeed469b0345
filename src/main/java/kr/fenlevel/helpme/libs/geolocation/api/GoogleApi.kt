/*
 * Builds a Retrofit client and unwraps its responses. The init block gives OkHttp 30-second
 * timeouts and body logging, then sets Retrofit's base URL from the helpme.googleApi system
 * property, defaulting to the Google API host. create turns an endpoint interface such as
 * GeoLocationsApi into a proxy, and resultResponse takes a finished Response, logging its body or
 * error to LogApp and LogDb through the held context.
 */
package kr.fenlevel.helpme.libs.geolocation.api

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.LogDb

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class GoogleApi(val context: Context) {
    val retrofit: Retrofit

    companion object {
        val API_KEY = "YOUR_API_KEY"
    }

    init {
        // ///////////////////////////////////////
        // Client 설정
        // ///////////////////////////////////////
        val builder = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)

        // BODY level logs the request line, headers and full bodies of every call made through
        // this client.
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(interceptor)

        val client = builder.build()

        // ///////////////////////////////////////
        // Gson 설정
        // ///////////////////////////////////////
        val gsonBuilder: GsonBuilder = GsonBuilder()
        // ///////////////////////////////////////
        // Retrofit 설정
        // ///////////////////////////////////////
        retrofit = Retrofit.Builder().client(client).baseUrl(System.getProperty("helpme.googleApi", "https://www.googleapis.com"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create())).build()
    }

    /**
     * Returns an untyped proxy, so the caller must cast it to the interface it passed, for example
     * GeoLocationsApi.
     */
    fun create(clz: Class<*>): Any {
        return retrofit.create(clz)
    }

    // On failure, the error body is parsed as T; null if it is not valid JSON
    inline fun <reified T> resultResponse(response: Response<T>, isSilent: Boolean = false): T? {
        if (response.isSuccessful){
            val body = response.body().toString()
            LogApp.d("ServiceApi", "body : $body")
            LogDb.add(context, "GoogleApi", "body : $body")
            return response.body()
        }else{
            // string() consumes the error body, so it is read here once and the same text is
            // reused for logging and parsing.
            val error = response.errorBody()?.string()
            LogApp.d("ServiceApi", "error : $error")
            LogDb.add(context, "GoogleApi", "error : $error")
            val gson: Gson = GsonBuilder().create()
            // Reified T lets the error text be parsed into the same type as a successful body, so
            // callers get one type either way.
            val type: Type = TypeToken.get(T::class.java).type
            return try {
                gson.fromJson(error, type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }
    }
}
