/*
 * Handles the result of a token-refresh call made from SplashActivity and reduces it to a boolean
 * passed to the given callback. A 401 logs the user out if they are logged in and broadcasts the
 * new status. Other responses are read from the body or the JSON error body, unless a logout
 * happened less than two seconds earlier. Only a parsed result with a non-null access_token is
 * stored and reported as true; network failures report false.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.LoginData
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivityRefreshTokenCallback(
    private val callback: (loginSuccess: Boolean) -> Unit,
    private val activity: SplashActivity
) : Callback<ApiResult<LoginData>>{

    override fun onFailure(call: Call<ApiResult<LoginData>>, t: Throwable) {
        callback(false)
    }

    override fun onResponse(
        call: Call<ApiResult<LoginData>>,
        response: Response<ApiResult<LoginData>>
    ) {
        val context: Context = activity
        var body: ApiResult<LoginData>? = null
        // A 401 body is never parsed, so body stays null and the callback always gets false.
        if (response.code() == 401) {
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("user.isLogin", false)
            ) {
                SharedUtils.logout(context, false)
                // Receivers registered for the "LOGIN_STATUS" action learn that the user is no
                // longer logged in.
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
        } else {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // Responses arriving within 2 seconds after a logout are ignored
            val recentlyLoggedOut = !prefs.getBoolean("user.isLogin", false)
                    && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
            if (!recentlyLoggedOut) {
                if (response.isSuccessful) {
                    LogApp.d("ServiceApi", "body : ${response.body()}")
                    body = response.body()
                } else {
                    val errorBody: ResponseBody? = response.errorBody()
                    val json = errorBody?.string()
                    LogApp.d("ServiceApi", "error : $json")
                    val gson: Gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                        .create()
                    // getParameterized builds the ApiResult<LoginData> type, because a class
                    // literal cannot carry the type argument.
                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, LoginData::class.java).type
                    // Malformed JSON is caught and leaves body null, which leads to a false result
                    // below.
                    try {
                        body = gson.fromJson(json, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        var loginData = body?.data

        // A missing body, missing data or missing token all give the same false result.
        if(body==null || loginData == null || loginData.access_token == null){
            callback(false)
        }else{
            LogApp.d("SplashActivity", "new access_token received")
            // The !! relies on the null check of access_token just above.
            SharedUtils.put(activity.getPrefs(), "auth.access_token", loginData.access_token!!)
            // The flag is stored together with the new token to mark that a fresh token was saved.
            SharedUtils.put(activity.getPrefs(), "app.is_update_new_token", true)
            DialogUtils.toast(activity, "새 인증 토큰이 생성 되었습니다.")
            callback(true)
        }
    }
}
