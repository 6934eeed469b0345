package kr.fenlevel.helpme

import android.content.Intent
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.device.CouponApi
import kr.fenlevel.helpme.api.home.HomeApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Server request helpers: referrer check, cancelling and completing a home request,
// removing the user photo, and the periodic shake-on update.
class MainActivity : BaseActivity()
    , NavigationView.OnNavigationItemSelectedListener {

    companion object

    /**
     * Millisecond time of the last shake update sent; 0 means none has been sent yet.
     */
    var lastRequestShakeOnUpdate: Long = 0L
    /**
     * 180 000 ms, the minimum gap between shake updates.
     */
    var maxRequestShakeOnTime: Long = 3 * 60 * 1000



    /**
     * Sends crypt to the referrer endpoint and calls callback once any HTTP response arrives.
     */
    fun requestReferrerCrypt(crypt:String, callback:()->Unit) {
        val userApi = ServerApi.getInstance(this).create(CouponApi::class.java)
        val call = userApi.referrer(crypt)


        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                this@MainActivity.let {
                    // 401 logs the user out; right after a logout, responses are ignored
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        // Logs out and broadcasts only while "user.isLogin" is still true. Several
                        // requests failing with 401 together therefore send one LOGIN_STATUS
                        // broadcast, not one each.
                        if (it != null && PreferenceManager.getDefaultSharedPreferences(it.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(it, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            it.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((it == null || PreferenceManager.getDefaultSharedPreferences(it.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(it.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {

                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            // The error body is read here, once, as a string. Non-2xx replies may
                            // still carry an ApiResult with a server message, which is parsed
                            // below.
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            // Built with getParameterized because ApiResult<Any> loses its type
                            // argument at runtime. Gson needs the full type to build the nested
                            // value.
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java ).type


                            try {
                                // Malformed JSON yields null, so the caller sees no result rather
                                // than a crash. A null errorJson also gives null from Gson.
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    } else {
                        null
                    }

                    // Runs on every HTTP response, including 401 and ignored ones. It does not run
                    // on a network failure, so callers must not rely on it to finish.
                    callback()
                    // The referrer result is only logged; success or failure changes no state
                    // here.
                    if(result !=null && result!!.message != null) {
                        LogApp.d("MainActivity", "requestReferrerCrypt : ${result?.message}")
                    }

                }

            }
        })
    }

    /**
     * Cancels the home request from the UI, blocking the cancel button until the server answers.
     */
    fun stopHomeMe() {

        // Disabled until the request ends, so repeated taps cannot send several cancel requests.
        binding.appBarMain.contentMain.mainHomeme.cancelHome.isEnabled = false
        requestCancelHome()

    }
    /**
     * Asks the server to cancel the home request. On success the stored "home.isHomeMe" flag is
     * cleared.
     */
    fun requestCancelHome() {
        val userApi = ServerApi.getInstance(this).create(HomeApi::class.java)
        val call = userApi.cancel()

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                // Re-enabled on network failure so the user can try again.
                binding.appBarMain.contentMain.mainHomeme.cancelHome.isEnabled = true
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                this@MainActivity.let { context ->
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                Date::class.java,
                                GsonDateFormatAdapter()
                            ).create()
                            val type: Type =
                                TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type

                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    } else {
                        null
                    }

                    result?.let {
                        if (it.success == true) {

                            // The local flag is cleared only when the server reports success. On
                            // error the stored home state stays as it was.
                            SharedUtils.put(prefs, "home.isHomeMe", false)
                            DialogUtils.toast(this@MainActivity, "안심귀가를 취소 하였습니다.")
                        }else if (ServerApi.hasError(it)) {
                            val error = ServerApi.getErrorMessage(it)
                            if (error != null) {
                                DialogUtils.message(this@MainActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(it)
                            if (message != null) {
                                DialogUtils.message(this@MainActivity, message)
                            }
                        }
                    }

                    // Re-enabled after any HTTP response, including 401 and ignored replies where
                    // result is null.
                    binding.appBarMain.contentMain.mainHomeme.cancelHome.isEnabled = true

                }
            }
        })
    }

    /**
     * Unlike stopHomeMe, no button is disabled here, so repeated calls each send a request.
     */
    internal fun completeHomeMe() {
        requestCompleteHome()
    }

    /**
     * Asks the server to mark the home request complete. Messages are shown as toasts.
     */
    fun requestCompleteHome() {
        val userApi = ServerApi.getInstance(this).create(HomeApi::class.java)
        val call = userApi.complete()

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                this@MainActivity.let { context ->
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java ).type


                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }

                        }
                    }else{
                        null
                    }

                    result?.let {
                        if (it.success == true) {
                            // Cleared only on success, the same as for cancelling.
                            SharedUtils.put(prefs, "home.isHomeMe", false)
                            DialogUtils.toast(this@MainActivity, "안심귀가를 완료 하였습니다.")
                        }else if (ServerApi.hasError(it)) {
                            val error = ServerApi.getErrorMessage(it)
                            if (error != null) {
                                DialogUtils.toast(this@MainActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(it)
                            if (message != null) {
                                DialogUtils.toast(this@MainActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks the server to remove the user photo. Only errors and messages reach the user.
     */
    fun requestRemoveUserPhoto(){
        val userApi = ServerApi.getInstance(this).create(UserApi::class.java)
        // Sends the "remove_photo" field with "1" through the general user update call.
        val call = userApi.update("remove_photo", "1")

        call.enqueue(object : Callback<ApiResult<UserData>> {
            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                this@MainActivity.let { context ->
                    var result: ApiResult<UserData>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            // The error body is parsed as ApiResult<UserData> to match the success
                            // type of this call.
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java ).type


                            try {
                                gson.fromJson<ApiResult<UserData>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }else{
                        null
                    }

                    result?.let {
                        // Success leaves local state and UI unchanged; only errors and messages
                        // are shown.
                        if (it.success == true) {


                        }else if (ServerApi.hasError(it)) {
                            val error = ServerApi.getErrorMessage(it)
                            if (error != null) {
                                DialogUtils.message(this@MainActivity, error)
                            }
                        } else {
                            val message = ServerApi.getMessage(it)
                            if (message != null) {
                                DialogUtils.message(this@MainActivity, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends at most one shake update per maxRequestShakeOnTime. Calls inside that window return
     * without a request.
     */
    private fun requestUserShakeOn() {
        val now = System.currentTimeMillis()

        // Throttle: 3 * 60 * 1000 = 180 000 ms. The first call always passes because the last time
        // starts at 0. A call exactly 180 000 ms after the last one is skipped, since the test is
        // strictly greater.
        if (now - lastRequestShakeOnUpdate > maxRequestShakeOnTime) {
            LogApp.d("MainActivity", "requestUserShakeOn")
            // Records when the shake update was last allowed through, whatever the server later
            // answers.
            SharedUtils.put(prefs, "activity.still.time", System.currentTimeMillis())
        } else {
            return
        }
        // The time is stamped before the request is sent, so a failed or 401 request still blocks
        // retries for the full interval.
        lastRequestShakeOnUpdate = System.currentTimeMillis()
        val userApi = ServerApi.getInstance(this@MainActivity).create(UserApi::class.java)
        val call = userApi.shake()

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                this@MainActivity.let { context ->
                    var result: ApiResult<Any>? = if (response.code() == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val loginIntent = Intent("LOGIN_STATUS")
                            loginIntent.putExtra("isLogin", false)
                            context.sendBroadcast(loginIntent)
                        }

                        null
                    } else if ((context == null || PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) || (System.currentTimeMillis() - (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getLong("user.logout.time", 0))) / 1000f >= 2f) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi","body : ${response.body()}")
                            response.body()
                        } else {
                            // The shake result is parsed but never used, apart from the 401 logout
                            // side effect.
                            var errorJson: String? = response.errorBody()?.string()
                            LogApp.d("ServiceApi","error : $errorJson")
                            var gson = GsonBuilder().registerTypeAdapter(
                                    Date::class.java,
                                    GsonDateFormatAdapter()
                            ).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java ).type


                            try {
                                gson.fromJson<ApiResult<Any>>(errorJson, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }

                        }
                    }else{
                        null
                    }
                }
            }
        })
    }

}
