/*
 * Handles the server's reply to a help request made for a given location. A failed call falls back
 * to the owner's SMS request. A 401 reply logs out a user who is still flagged as logged in, and
 * replies that arrive just after a logout are dropped. Otherwise the body, or the error body
 * parsed as the same type, is checked for success. A successful result stores the help data, marks
 * the local record as synced in a coroutine, cancels the pending help runnable and starts the
 * media upload.
 */
package kr.fenlevel.helpme.service

import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateRequestHelpCallback(
    private val owner: HelpService,
    private val location: Location
) : Callback<ApiResult<HelpData>> {
    override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
        LogApp.d("ServiceApi", "onFailure : ${t.message}")
        LogApp.d("HelpService", "도와줘 요청 실패")
        // The same location is handed to the owner's SMS request path.
        owner.updateRequestHelpSms(location)
    }

    override fun onResponse(call: Call<ApiResult<HelpData>>, response: Response<ApiResult<HelpData>>) {
        val context: Context = owner
        // A 401 yields no body; a user still flagged as logged in is logged out, and a
        // LOGIN_STATUS broadcast with isLogin false follows.
        val body: ApiResult<HelpData>? = if (response.code() == 401) {
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("user.isLogin", false)
            ) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            null
        } else {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // Responses arriving within 2 seconds after a logout are ignored
            val justLoggedOut = !preferences.getBoolean("user.isLogin", false) &&
                    (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f
            // Example: a logout at 10000 ms and a reply at 11500 ms give 1.5 s, so the reply is
            // dropped; a reply at 12500 ms gives 2.5 s, so it is used.
            if (justLoggedOut) {
                null
            } else if (response.isSuccessful) {
                LogApp.d("ServiceApi", "body : ${response.body()}")
                response.body()
            } else {
                // Error bodies are parsed as the same result type with the date adapter; malformed
                // JSON yields null.
                val errorText = response.errorBody()?.string()
                LogApp.d("ServiceApi", "error : $errorText")
                val gson = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                val type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                try {
                    gson.fromJson<ApiResult<HelpData>>(errorText, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
            }
        } ?: return

        // Nothing below runs for a null body or when success is false or null.
        body?.takeIf { it.success == true }?.let {
            val sharedHelpData = it.data
            sharedHelpData?.let { helpData ->
                SharedUtils.put(owner.prefs, "help", helpData)
                // The coroutine returns at once, so the record update may finish after the lines
                // below, including the media upload.
                GlobalScope.launch {
                    owner.sqliteHelpData?.let { helpMeItem ->
                        helpMeItem.serverUid = helpData.uid
                        helpMeItem.syncStart = true
                        helpMeItem.syncFinish = true
                        try {
                            owner.database?.helpMeDao()?.update(helpMeItem)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val test = Gson().toJson(helpMeItem)
                        LogApp.d("HelpService", "updateRequestHelp helpMeItem : $test")
                    }
                }
            }

            // This flag is set even when the result carries no help data.
            SharedUtils.put(owner.prefs, "help.request.complete", true)
            LogApp.d("HelpService", "도와줘 요청 성공")
            // Removes pending posts of runnableHelp from the owner's update handler before the
            // media upload starts.
            owner.updateHandler.removeCallbacks(owner.runnableHelp)

            owner.uploadHelpMedia()
        }

    }
}
