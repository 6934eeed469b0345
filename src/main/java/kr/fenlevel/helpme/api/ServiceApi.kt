/*
 * Builds the Retrofit object that every ServerApi uses for a given base URL. The constructor calls
 * getOkHttpClient, which applies HttpsURLTrust's socket factory and trust manager first, then
 * 30-second timeouts and a logging interceptor, then a header interceptor. Retrofit gets a scalars
 * converter and a Gson converter with a Date adapter. create() hands out service interfaces from
 * that Retrofit.
 */
package kr.fenlevel.helpme.api

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.HttpsURLTrust
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import javax.net.ssl.X509TrustManager

open class ServiceApi(context: Context, baseUrl: String) {
    val retrofit: Retrofit
    private val context: Context
    /**
     * Each call makes a new service proxy. All proxies share this instance's client and
     * converters.
     */
    fun <T> create(clz: Class<T>): T {
        return retrofit.create(clz)
    }

    companion object {
        fun getOkHttpClient(context: Context): OkHttpClient {
            var builder: OkHttpClient.Builder = OkHttpClient.Builder()

            builder = applyClientTrusted(context, builder)
            // The same 30-second limit applies to connect, read and write.
            builder.connectTimeout(30.toLong(), TimeUnit.SECONDS)
                .readTimeout(30.toLong(), TimeUnit.SECONDS)
                .writeTimeout(30.toLong(), TimeUnit.SECONDS)
            val logInterceptor = HttpLoggingInterceptor()
            builder.addInterceptor(logInterceptor)

            //add headers
            builder = applyClientHeader(context, builder)
            return builder.build()
        }

        fun applyClientTrusted(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder {

            val sslScketFactory = HttpsURLTrust.getSslScketFactory(context)
            // Only the first trust manager from getTrustCerts is used. It must be an
            // X509TrustManager, or the cast throws ClassCastException.
            val x509TrustManager: X509TrustManager = HttpsURLTrust.getTrustCerts(context)[0] as X509TrustManager

            return builder.sslSocketFactory(sslScketFactory, x509TrustManager)

        }

        fun applyClientHeader(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder {
            builder.addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {

                    val original: Request = chain.request()

                    val requestBuilder: Request.Builder = original.newBuilder()

                    // The token is read from preferences on every request, so a login or logout
                    // takes effect without rebuilding the client. A null or empty token sends the
                    // request with no Authorization header.
                    val token = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        .getString("auth.access_token", null)

                    requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest")
                    if (!token.isNullOrEmpty()) {
                        requestBuilder.addHeader("Authorization", "Bearer $token")
                    }

                    val request: Request = requestBuilder.build()
                    return chain.proceed(request)
                }
            })
            return builder

        }
    }

    /**
     * The scalars converter is registered before Gson. String and primitive bodies are therefore
     * handled as plain text, and everything else goes to Gson with GsonDateFormatAdapter for Date
     * fields.
     */
    init {
        this.context = context
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
        retrofit = Retrofit.Builder()
            .client(getOkHttpClient(context))
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))  // 시리얼라이저와 디시리얼라이저 둘다 가능.
            .build()
    }
}
