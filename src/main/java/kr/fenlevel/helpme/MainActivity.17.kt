package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    fun requestUserPhoto(file: File)
    {
        val extension = MimeTypeMap.getSingleton() ?: return
        // An extension with no known MIME type means no upload is sent.
        val mimeType = extension.getMimeTypeFromExtension(file.extension) ?: return

        val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        val api = ServerApi.getInstance(this).create(UserApi::class.java)
        api.update(part).enqueue(object : Callback<ApiResult<UserData>> {
            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                val context: Context? = this@MainActivity

                val result: ApiResult<UserData>? =

                    if (response.code() == 401)
                    {
                        if(context != null)
                        {
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            val isLogin = sharedPref.getBoolean("user.isLogin", false)
                            // Only a session still marked logged in is cleared and broadcast, so
                            // repeated 401 replies do not send LOGIN_STATUS again.
                            if(isLogin)
                            {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS").putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                        // A 401 yields no result, so the user sees no error dialog for it.
                        null
                    }
                    else
                    {
                        if (context != null)
                        {
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if (!sharedPref.getBoolean("user.isLogin", false)) {
                                val logout_time = sharedPref.getLong("user.logout.time", 0L)
                                // Seconds since the last logout, e.g. a response 1500 ms after
                                // logout gives 1.5 and is dropped.
                                val logout_time_gap = (System.currentTimeMillis() - logout_time) / 1000.0f

                                // Ignore responses arriving within two seconds of a logout
                                if (logout_time_gap < 2.0f) {
                                    // This leaves onResponse entirely, so neither the photo update
                                    // nor a dialog happens.
                                    return
                                }
                            }
                        }
                        if (response.isSuccessful)
                        {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else
                        {
                            // The error body can be read only once, so it is kept here for both
                            // the log and the parse.
                            val errJson = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errJson")
                            var result: ApiResult<UserData>? = null

                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            // The generic type is built explicitly because ApiResult<UserData> is
                            // erased at runtime.
                            val apiResponseType = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type

                            try {
                                // Malformed error JSON leaves result null, and the callback ends
                                // without a dialog.
                                result = gson.fromJson(errJson, apiResponseType);
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace();
                            }
                            result
                        }
                    }

                if (result == null) return

                if (result.success == true) {
                    val data = result.data
                    if (data != null) {
                        // Only the first photo's uid is taken, and an empty list leaves photoUid
                        // unchanged.
                        val iterator = data.photos.iterator()
                        if (iterator.hasNext()) {
                            appUser.photoUid = iterator.next().uid
                        }
                    }
                    // This runs on success even when data is null.
                    updateUserPhoto()
                } else {
                    // A server error message takes precedence over the plain message, and only one
                    // dialog is shown.
                    if (ServerApi.hasError(result)) {
                        val errorMessage = ServerApi.getErrorMessage(result);
                        if (errorMessage != null) {
                            DialogUtils.message(this@MainActivity, errorMessage);
                        }
                    } else {
                        val message = ServerApi.getMessage(result);
                        if (message != null) {
                            DialogUtils.message(this@MainActivity, message);
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {

            }
        })
    }

    override fun settingNewCoupon()
    {
    }
}
