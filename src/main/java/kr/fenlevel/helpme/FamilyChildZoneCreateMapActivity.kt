/*
 * Lets a family member add or edit a safe zone for a child, reusing the map screen of
 * ZoneCreateMapActivity and replacing its save requests with family zone API calls. onCreate reads
 * the child uid and edit flag from the launching Intent. requestAddZoneApi and
 * requestUpdateZoneApi convert the chosen ZoneData to FamilyZoneData and send it for that child
 * through Retrofit. Their callbacks handle logout on 401, drop replies that arrive just after a
 * logout, and parse error bodies with Gson before showing a toast or dialog.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.FamilyZoneData
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.family.FamilyZoneApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FamilyChildZoneCreateMapActivity: ZoneCreateMapActivity() {
    /**
     * Filled from the "childUid" extra in onCreate; both requests dereference it with !!, so the
     * launching Intent must supply it.
     */
    var childUid: String?   = null
    /**
     * Within this class it only chooses the save button label.
     */
    var isEdit: Boolean     = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so any use of it during the base class setup
        // already sees false.
        isDisabledRadius = false
        super.onCreate(savedInstanceState)

        childUid        = intent.getStringExtra("childUid")
        isEdit          = intent.getBooleanExtra("isEdit", false)

        // The edit label is shown when isEdit is true, the register label otherwise.
        binding.zoneSearch.btnSave.text = if(isEdit) { "안심존 수정하기" } else { "안심존 등록하기" }
    }

    /**
     * Copies the eight ZoneData fields by position, so their order must match the FamilyZoneData
     * constructor parameters.
     */
    private fun getConvertFamilyZone(data: ZoneData): FamilyZoneData {
        return FamilyZoneData(data.uid, data.code, data.name, data.latitude, data.longitude, data.radius, data.address, data.action)
    }

    override fun requestAddZoneApi(data: ZoneData) {
        val retrofit            = ServerApi.getInstance(this@FamilyChildZoneCreateMapActivity)
        val service             = retrofit.create(FamilyZoneApi::class.java)
        // The new zone is sent for the child named by childUid.
        val call                = service.add(childUid!!, getConvertFamilyZone(data))

        call.enqueue(object : Callback<ApiResult<FamilyZoneData>> {
            override fun onFailure(call: Call<ApiResult<FamilyZoneData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@FamilyChildZoneCreateMapActivity, getString(R.string.is_not_connected_notwork))
                // Re-enabling the save button lets the user retry after a network failure.
                binding.zoneSearch.btnSave.isEnabled = true
            }

            override fun onResponse(call: Call<ApiResult<FamilyZoneData>>, response: Response<ApiResult<FamilyZoneData>>) {
                val context = this@FamilyChildZoneCreateMapActivity
                val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // A 401 yields no result; the logout and LOGIN_STATUS broadcast happen only if
                // prefs still say logged in, so repeated 401s broadcast once. Otherwise, if the
                // user is logged out and the last logout was under two seconds ago, the reply is
                // dropped: a logout 1500 ms ago gives 1.5 < 2.0 and is ignored, while one 2500 ms
                // ago gives 2.5 and is processed.
                val result = if(response.code() == 401) {
                    if(prefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else if(!prefs.getBoolean("user.isLogin", false)
                    && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                    // Responses arriving right after a logout are ignored
                    null
                } else {
                    if(response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // The error body string can be read only once, so it is kept in this
                        // variable for both the log and the parse.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")

                        val gsonBuilder = GsonBuilder()
                        // The Date adapter lets any Date fields in the error JSON be parsed in the
                        // app's format.
                        gsonBuilder.registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                        val gson = gsonBuilder.create()
                        // Builds the generic type ApiResult<FamilyZoneData> at runtime, because
                        // ApiResult::class.java alone would lose the type argument.
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, FamilyZoneData::class.java).type

                        try {
                            gson.fromJson<ApiResult<FamilyZoneData>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // On success the server message is toasted and the screen closes; otherwise an
                // error message is shown if ServerApi.hasError finds one, else any general
                // message.
                result?.let {
                    if(it.success == true) {
                        DialogUtils.toast(context, it.message!!)
                        context.finish()
                    } else if(ServerApi.hasError(it)) {
                        ServerApi.getErrorMessage(it)?.let { errMsg ->
                            DialogUtils.message(context, errMsg)
                        }
                    } else {
                        ServerApi.getMessage(it)?.let { msg ->
                            DialogUtils.message(context, msg)
                        }
                    }
                }
                // The button is re-enabled whether or not a result was parsed, so the user can
                // save again after an error.
                binding.zoneSearch.btnSave.isEnabled = true
            }
        })
    }

    /**
     * Mirrors requestAddZoneApi but calls update; the reply is typed ApiResult<Any> because its
     * data payload is never read here.
     */
    override fun requestUpdateZoneApi(data: ZoneData) {
        val retrofit            = ServerApi.getInstance(this@FamilyChildZoneCreateMapActivity)
        val service             = retrofit.create(FamilyZoneApi::class.java)
        val call                = service.update(childUid!!, getConvertFamilyZone(data))

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@FamilyChildZoneCreateMapActivity, getString(R.string.is_not_connected_notwork))
                // The same retry path as the add request.
                binding.zoneSearch.btnSave.isEnabled = true
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context = this@FamilyChildZoneCreateMapActivity
                val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // The same 401 and recent logout rules as the add request apply here.
                val result = if(response.code() == 401) {
                    if(prefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else if(!prefs.getBoolean("user.isLogin", false)
                    && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                    // Responses arriving right after a logout are ignored
                    null
                } else {
                    if(response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")

                        val gsonBuilder = GsonBuilder()
                        gsonBuilder.registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                        val gson = gsonBuilder.create()
                        // Any as the type argument lets Gson parse the error body whatever shape
                        // its data field has.
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type

                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                result?.let {
                    if(it.success == true) {
                        DialogUtils.toast(context, it.message!!)
                        // Closing the screen after a successful update returns the user to the
                        // previous screen.
                        context.finish()
                    } else if(ServerApi.hasError(it)) {
                        ServerApi.getErrorMessage(it)?.let { errMsg ->
                            DialogUtils.message(context, errMsg)
                        }
                    } else {
                        ServerApi.getMessage(it)?.let { msg ->
                            DialogUtils.message(context, msg)
                        }
                    }
                }
                // Runs after every parsed or ignored reply, so the button is enabled again.
                binding.zoneSearch.btnSave.isEnabled = true
            }
        })
    }
}
