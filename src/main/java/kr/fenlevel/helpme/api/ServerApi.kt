package kr.fenlevel.helpme.api

import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Response

class ServerApi(context: Context, baseUrl: String) : ServiceApi(context, baseUrl) {


    companion object {
        private var instanceReal: ServerApi? = null
        private var instanceTestAlpha: ServerApi? = null
        private var instanceTestBest: ServerApi? = null
        private var instanceTestBeta: ServerApi? = null
        private var instanceTestLocal: ServerApi? = null

        private const val realUrl = "https://api.service.example/api/v1/"
        private const val testAlphaUrl = "http://alpha.service.example/api/v1/"
        private const val testBestUrl = "https://best.service.example/api/v1/"
        private const val testBetaUrl = "https://beta.service.example/api/v1/"
        private val testLocalUrl get() = ApiConfig.TEST_SERVER_URL() + "api/v1/"

        fun getInstance(context: Context): ServerApi {
            if (instanceReal == null) {
                synchronized(this) {
                    if (instanceReal == null) {
                        instanceReal = ServerApi(context, realUrl)
                    }
                }
            }
            if (instanceTestAlpha == null) {
                synchronized(this) {
                    if (instanceTestAlpha == null) {
                        instanceTestAlpha = ServerApi(context, testAlphaUrl)
                    }
                }
            }
            if (instanceTestBeta == null) {
                synchronized(this) {
                    if (instanceTestBeta == null) {
                        instanceTestBeta = ServerApi(context, testBetaUrl)
                    }
                }
            }
            if (instanceTestBest == null) {
                synchronized(this) {
                    if (instanceTestBest == null) {
                        instanceTestBest = ServerApi(context, testBestUrl)
                    }
                }
            }
            if (instanceTestLocal == null) {
                synchronized(this) {
                    if (instanceTestLocal == null) {
                        instanceTestLocal = ServerApi(context, testLocalUrl)
                    }
                }
            }
            return if (ApiConfig.BASE_URL(context).startsWith("http://alpha.service.example/")) {
                instanceTestAlpha!!
            } else if (ApiConfig.BASE_URL(context).startsWith("https://beta.service.example/")) {
                instanceTestBeta!!
            } else if (ApiConfig.BASE_URL(context).startsWith(ApiConfig.TEST_SERVER_URL())) {
                instanceTestLocal!!
            } else if (ApiConfig.BASE_URL(context).startsWith("https://best.service.example/")) {
                instanceTestBest!!
            } else {
                instanceReal!!
            }
        }

        inline fun <reified T> resultResponse(context: Context?, response: Response<ApiResult<T>?>, isSilent: Boolean = false): ApiResult<T>? {
            if (response.code() == 401) {
                if (context != null) {
                    if(PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)){
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin",false)
                        context.sendBroadcast(intent)
                    }
                }
            } else {
                // 로그아웃 후 2초 이내의 응답은 무시
                if (context != null) {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    if (!preferences.getBoolean("user.isLogin", false)) {
                        val deltaMil = System.currentTimeMillis() - preferences.getLong("user.logout.time", 0)
                        val several = deltaMil / 1000f
                        if (several < 2f) {
                            return null
                        }
                    }
                }
                if(response.isSuccessful){
                    LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                    return response.body()
                }else{

                    val err = response.errorBody()?.string()
                    LogApp.d("ServiceApi", "error : $err")
                    val gson: Gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                        .create()

                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, T::class.java).type
                    var jsonError: ApiResult<T>? = null
                    try {
                        jsonError = gson.fromJson<ApiResult<T>>(err, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                    return jsonError
                }
            }
            return null
        }


        // ApiResult<Any?>에서 true/false 확인
        fun hasError(data: ApiResult<*>): Boolean {
            data.errors?.forEach {
                return true
            }
            return false
        }

        // ApiResult<Any?>에서 첫 번째 오류 메시지 반환
        fun getErrorMessage(data: ApiResult<*>): String? {
            data.errors?.forEach {
                if (it.value.size > 0) {
                    return it.value[0]
                }
            }
            return null
        }

        // ApiResult<Any?>에서 메시지가 있으면 반환
        fun getMessage(data: ApiResult<*>): String? {
            return if (data.message.isNullOrEmpty()) null else data.message
        }

    }
}
