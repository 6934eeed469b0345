/*
 * Runs an alarm-driven inactivity check. On each broadcast, a logged-in user goes through
 * checkActivity, which compares the seconds since "activity.still.time" with the
 * "activity.still.limit" setting and, once the limit is passed, resets the timestamp and calls
 * FamilyApi.stayAlert. Then, whether or not the user is logged in, the receiver reschedules itself
 * through AlarmUtils every 20 minutes while the limit is above 0, so setting the limit to 0 ends
 * the chain. The stayAlert callback treats a 401 as a forced logout and otherwise reads the
 * success flag from either the body or the error body.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.HelpService
import kr.fenlevel.helpme.service.utils.LogDb
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.AlarmUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RepeatActivityReceiver : BroadcastReceiver(){

    private val TAG = "RepeatActivityReceiver"

    private var ALARM_REPEAT_ACTIVITY = 200
    /**
     * 1000 * 60 * 20 = 1,200,000 ms, which the LogDb message in checkActivity divides back down to
     * 20.
     */
    private var ALARM_INTERVAL = 1000 * 60 * 20 //20분

    override fun onReceive(context: Context, intent: Intent) {

        val defaultPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // The comparison with true turns a null preferences object into "not logged in".
        if (defaultPref?.getBoolean("user.isLogin", false) == true){
            checkActivity(context, intent)
        }

        // The limit is stored as a string of seconds, and a missing value falls back to "0", which
        // stops rescheduling.
        val stillLimit = defaultPref?.getString("activity.still.limit", "0") ?: "0"
        if(stillLimit.toLong() > 0){//설정값이 0보다 큰경우만...
            try {
                // This reschedules the same receiver class, and any exception is printed and
                // swallowed so onReceive still finishes.
                AlarmUtils.addAlarm(context, RepeatActivityReceiver::class.java, ALARM_INTERVAL!!, ALARM_REPEAT_ACTIVITY)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Reads the baseline timestamp in ms and the limit in seconds from default preferences and
     * only calls the network when the elapsed time exceeds the limit.
     */
    fun checkActivity(context: Context, intent: Intent) {
        val defaultPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

        LogDb.add(context, "RepeatActivityReceiver", "Alram 비활동 체크(${ALARM_INTERVAL / (1000 * 60)}분)")

        val isHelpMe = defaultPref?.getBoolean("help.isHelpMe", false) ?: false

        // While a help request is active, each tick moves the baseline to now, so inactivity is
        // counted from the last tick that saw the help flag.
        if (isHelpMe){//도움요청 시간 초기화
            SharedUtils.put(defaultPref, "activity.still.time", System.currentTimeMillis())
            return
        }

        // A value of 0 means no baseline was ever written, and the check is skipped.
        val stillTime = defaultPref?.getLong("activity.still.time", 0) ?: 0
        LogApp.d(TAG, "currentTime : ${System.currentTimeMillis()}")
        LogApp.d(TAG, "stillTime : $stillTime")
        if (!isHelpMe && stillTime > 0 ) {
            // Elapsed whole seconds. For example, stillTime 1,000,000 and now 4,700,000 give 3700,
            // which exceeds a limit of "3600" and triggers the alert.
            val diffTime = (System.currentTimeMillis() - stillTime) / 1000
            val limitTime = defaultPref?.getString("activity.still.limit", "0") ?: "0"
            LogApp.d(TAG, "limitTime : $limitTime")
            if (limitTime.toLong() > 0 && diffTime > limitTime.toLong()) {//제한시간 이상인경우
                LogApp.d(TAG, "비활동감지 요청 !!!")
                SharedUtils.remove(defaultPref, "activity.still.time")
                // Resetting the baseline means another alert needs a full limit period to pass
                // again. Because checks happen only on 20-minute ticks, an alert can fire up to
                // one interval after the limit is reached.
                SharedUtils.put(defaultPref, "activity.still.time", System.currentTimeMillis())
                // Sends the configured limit, not the measured diffTime.
                requestStayAlert(context, limitTime.toLong())
            }
            LogApp.d(TAG, "$diffTime > ${limitTime.toLong()}")
        }

    }
    /**
     * Fire-and-forget call whose outcome is only logged, except for the logout path on 401.
     */
    private fun requestStayAlert(context: Context?, stayTime: Long) {
        val family = ServerApi.getInstance(context!!).create(FamilyApi::class.java)
        family!!.stayAlert(stayTime).enqueue(object : Callback<ApiResult<Any>>{
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {

                var value: ApiResult<Any>? = null
                // A 401 logs out and broadcasts LOGIN_STATUS with isLogin=false, but only if the
                // stored flag still says logged in, so a repeated 401 does nothing more.
                if (response.code() == 401) {//인증토큰이 만료 되었거나, 로그인 상태에서 변경 등 ..
                    if (context != null) {
                        val defaultPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (defaultPref!!.getBoolean("user.isLogin", false) == true) {
                            SharedUtils.logout(context, false)

                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin",false)
                            context.sendBroadcast(intent)
                        }
                    }
                } else {
                    if (context != null) {
                        val defaultPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        val isLogin = defaultPref!!.getBoolean("user.isLogin", false)
                        // If the user logged out less than 2 seconds ago, the response is dropped.
                        // For example, a logout at 10,000 ms and now 11,500 ms give 1.5. A
                        // logoutTime of 0 yields a huge diff, so processing continues.
                        if (!isLogin) {
                            val logoutTime = defaultPref.getLong("user.logout.time", 0)
                            val diffTime = (System.currentTimeMillis() - logoutTime) / 1000f
                            if (diffTime < 2){
                                return
                            }
                        }
                    }

                    if (response.isSuccessful) {//200 ~ 299
                        LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                        value = response.body()
                    } else {//300 ~ 599
                        // The error body can be consumed only once and may be null, in which case
                        // Gson returns null for a null JSON string.
                        val errorString = response.errorBody()?.string()

                        LogApp.d("ServiceApi", "error : $errorString")
                        // Parses the error JSON into the same ApiResult shape as a success body,
                        // with the Date adapter handling date fields.
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        // Builds the ApiResult<Any> type at runtime, because generic arguments are
                        // erased.
                        val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        value = try {
                            gson.fromJson(errorString, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    if (value != null){
                        // Only success is logged; a false or missing flag leads to no further
                        // action.
                        if (value.success == true){
                            LogApp.d("ActiveJobService", "비활동 감지 요청 성공")
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("ActiveJobService", "비활동 감지 요청 실패")
            }
        })
    }
    /**
     * Starts HelpService with helpType "Stay" only when it is not already running, so a second
     * start intent is never sent.
     */
    private fun startHelpMeService(context: Context) {
        if (!ServiceUtils.isServiceRunning(context, HelpService::class.java)) {
            val serviceIntent = Intent(context, HelpService::class.java)
            serviceIntent.putExtra("helpType", "Stay")
            context.startService(serviceIntent)
        }
    }
}
