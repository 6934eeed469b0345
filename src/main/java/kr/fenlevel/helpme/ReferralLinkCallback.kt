/*
 * Handles the server reply to a referral-link request made from UserActivity and, when the reply
 * carries a short link, opens a Kakao share with the user's referral code. Both callbacks first
 * hide the loading spinner and show the share icon again, so the button comes back whatever the
 * outcome. A 401 reply logs a logged-in user out and broadcasts the change. Other replies are read
 * only if the user did not log out within the last two seconds. Success bodies and JSON error
 * bodies are both parsed into the same ApiResult, and sharing needs a non-null data.shortLink.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.ReferralLinkData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.KakaoUtils
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 콜백으로 반환된 데이터 처리
 */
class ReferralLinkCallback(private val activity: UserActivity) : Callback<ApiResult<ReferralLinkData>> {
    /**
     * On a network or conversion failure only the UI is restored, and nothing is shared.
     */
    override fun onFailure(call: Call<ApiResult<ReferralLinkData>>, t: Throwable) {
        LogApp.d("ServiceApi", "onFailure : ${t.message}")
        activity.binding.apply {
            progressBarReferralLoading.visibility = View.GONE
            icShareReferral.visibility = View.VISIBLE
        }
    }

    override fun onResponse(call: Call<ApiResult<ReferralLinkData>>, response: Response<ApiResult<ReferralLinkData>>) {
        activity.binding.apply {
            progressBarReferralLoading.visibility = View.GONE
            icShareReferral.visibility = View.VISIBLE
        }

        val context: Context = activity
        var result: ApiResult<ReferralLinkData>? = null
        // On 401, result stays null, so the sharing step below never runs.
        if (response.code() == 401) {
            // 인증 만료 시 로그인 상태였다면 로그아웃 처리 후 알림
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
        } else {
            val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // 로그아웃 직후 2초 이내의 응답은 무시
            val justLoggedOut = !preferences.getBoolean("user.isLogin", false) &&
                    (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
            // Example: a logged-out user whose stored logout time is 1500 ms ago gives 1.5 s,
            // which is below 2, so the reply is dropped. With no stored logout time, the default 0
            // makes the gap huge and the reply is used.
            if (!justLoggedOut) {
                if (response.isSuccessful) {
                    LogApp.d("ServiceApi", "body : ${response.body()}")
                    result = response.body()
                } else {
                    val errorBody: ResponseBody? = response.errorBody()
                    // An OkHttp body can be read only once, so its text is kept in one variable
                    // for both the log and the parse.
                    val errorText: String? = errorBody?.string()
                    LogApp.d("ServiceApi", "error : $errorText")
                    val gson: Gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, ReferralLinkData::class.java).type
                    try {
                        // Error replies are parsed as the same ApiResult shape, using the Date
                        // adapter. If the text is not valid JSON, the exception is printed and
                        // result stays null.
                        result = gson.fromJson<ApiResult<ReferralLinkData>>(errorText, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Sharing happens only when the parsed result has data with a non-null shortLink.
        result?.data?.let { data ->
            data.shortLink?.let { link ->
                var imageFile = "${ApiConfig.WEB_URL(activity)}assets/images/apps/image_shared_invert.png?${Date().time}"

                KakaoUtils.sharedLink(activity,
                        "초대코드 : ${activity.appUser.myReferralCode}",
                        "${activity.appUser.name}님이 도와줘 앱 설치를 추천해 주셨습니다.",
                        link,
                        imageFile)
            }
        }
    }
}
