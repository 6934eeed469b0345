package kr.fenlevel.helpme

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.enqueue
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.MainUI
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.SharedUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The request methods share one response rule. A 401 logs out and broadcasts LOGIN_STATUS, replies
 * just after a logout are dropped, and error bodies are parsed as ApiResult.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var mainUI: MainUI

    private var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var pickCamera: ActivityResultLauncher<Intent>? = null
    private var cameraFile: File? = null

    companion object

    /**
     * Only a 401 or the logout window changes app state here. A parsed result is not otherwise
     * acted on.
     */
    fun requestFamilySetting(uid: String, type: String, value: Boolean) {
        val apiService = ServerApi.getInstance(this)
            .create(FamilyApi::class.java) as FamilyApi
        // The boolean is sent as the string "1" or "0".
        val call = apiService.setting(uid, type, if (value) "1" else "0")

        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val context: Context? = this@MainActivity
                val code = response.code()
                // This yields null for a 401, for a reply inside the logout window, or for an
                // error body that is not valid JSON. Otherwise it yields the parsed body, so later
                // code only has to check for null.
                val api: ApiResult<Any>? = run {
                    if (code == 401) {
                        // Logout and the LOGIN_STATUS broadcast only happen while the stored state
                        // still says logged in. A 401 that arrives when that flag is already false
                        // is dropped without a second broadcast.
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@run null
                    }
                    if (context != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!sharedPreferences.getBoolean("user.isLogin", false)) {
                            // A missing logout time reads as 0, so the elapsed time is the whole
                            // epoch and the response is kept. For example, a logout at T and a
                            // reply at T+1500 ms gives 1.5 s and the reply is dropped, while
                            // T+2500 ms gives 2.5 s and the reply is kept.
                            val logoutTime = sharedPreferences.getLong("user.logout.time", 0L)
                            // Drop responses that arrive within two seconds of a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                return@run null
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        response.body()
                    } else {
                        // The error body stream can be read only once. When there is no body, the
                        // error is null and Gson returns null for it.
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        // Generic arguments are erased at runtime, so the ApiResult type is built
                        // with getParameterized. A plain class token would lose the data type.
                        val resultType = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(error, resultType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if (api != null) {
                    if (api.success == true) {
                    }
                }
            }
        })
    }

    /**
     * This reads the help stored under "childs.<uid>.help" and returns silently if none is stored.
     * On success it clears that entry, refreshes the map and records the completion time.
     */
    fun completeHelpParent(child: FamilyItem) {
        val key: String = "childs." + child.uid + ".help"
        val help: HelpData =
            SharedUtils.getObject(prefs, key, TypeToken.get(HelpData::class.java).type)
                    as HelpData?
                ?: return

        val apiService = ServerApi.getInstance(this)
            .create(HelpApi::class.java) as HelpApi
        val call = apiService.completeParent(help?.uid)

        call.enqueue(object : Callback<ApiResult<HelpData?>?> {
            override fun onFailure(call: Call<ApiResult<HelpData?>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
            }

            override fun onResponse(
                call: Call<ApiResult<HelpData?>?>,
                response: Response<ApiResult<HelpData?>?>
            ) {
                val context: Context? = this@MainActivity
                val code = response.code()
                val api: ApiResult<HelpData?>? = run {
                    if (code == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@run null
                    }
                    if (context != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!sharedPreferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = sharedPreferences.getLong("user.logout.time", 0L)
                            // Drop responses that arrive within two seconds of a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                return@run null
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val resultType =
                            TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                        try {
                            gson.fromJson<ApiResult<HelpData?>>(error, resultType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if (api != null) {
                    if (api.success == true) {
                        // The server's success message is shown before the stored state and map
                        // are updated.
                        DialogUtils.toast(this@MainActivity, api.message!!)

                        // With the stored help removed, a second call for the same child returns
                        // early at the lookup above.
                        SharedUtils.remove(prefs, key)

                        mainUI.removeHelpMeAccepts(child.child?.uid)
                        mainUI.updateChildMarkerLocation(child, true)
                        mainUI.updateChildHelpVolunteers(child)
                        mainUI.updateHelpPath(child)
                        // The completion time is stored in epoch milliseconds under
                        // "childs.<uid>.help.time".
                        val helpTime: Long = System.currentTimeMillis()
                        SharedUtils.put(
                            prefs,
                            "childs." + child.uid + ".help.time",
                            helpTime
                        )
                    } else if (ServerApi.hasError<HelpData?>(api)) {
                        val errMsg: String? = ServerApi.getErrorMessage<HelpData?>(api)
                        if (errMsg != null) {
                            DialogUtils.toast(this@MainActivity, errMsg)
                        }
                    } else {
                        val msg: String? = ServerApi.getMessage<HelpData?>(api)
                        if (msg != null) {
                            DialogUtils.toast(this@MainActivity, msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * This asks the server for volunteers for the child's stored help. It returns silently when no
     * help is stored for that child.
     */
    fun requestHelpVolunteer(child: FamilyItem) {
        // This produces the same key as the concatenation in completeHelpParent. For example, uid
        // "abc" gives "childs.abc.help".
        var key: String = "childs.%s.help".format(child.uid)
        var help: HelpData =
            SharedUtils.getObject(prefs, key, TypeToken.get(HelpData::class.java).type)
                    as HelpData?
                ?: return

        val apiService = ServerApi.getInstance(this).create(HelpApi::class.java) as HelpApi
        val call = apiService.requestVolunteer(help?.uid)

        call.enqueue(object : Callback<ApiResult<HelpData>?> {
            override fun onFailure(call: Call<ApiResult<HelpData>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
            }

            override fun onResponse(
                call: Call<ApiResult<HelpData>?>,
                response: Response<ApiResult<HelpData>?>
            ) {
                val context: Context? = this@MainActivity
                val code = response.code()
                val api: ApiResult<HelpData>? = run {
                    if (code == 401) {
                        if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@run null
                    }
                    if (context != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!sharedPreferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = sharedPreferences.getLong("user.logout.time", 0L)
                            // Drop responses that arrive within two seconds of a logout
                            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                                return@run null
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val resultType =
                            TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                        try {
                            gson.fromJson<ApiResult<HelpData>>(error, resultType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if (api != null) {
                    if (api.success == true) {
                        DialogUtils.toast(this@MainActivity, api.message!!)

                        val data = api.data
                        // Only these three fields are copied from the server. The other stored
                        // fields are kept, and the merged object is written back under the same
                        // key.
                        if (data != null) {
                            help?.is_volunteer = data.is_volunteer
                            help?.req_date = data.req_date
                            help?.status = data.status

                            SharedUtils.put(prefs, key, help)
                        }
                        // The path is redrawn on success even when the response carries no data.
                        mainUI.updateHelpPath(child)
                    } else if (ServerApi.hasError(api)) {
                        val errMsg = ServerApi.getErrorMessage(api)
                        if (errMsg != null) {
                            DialogUtils.toast(this@MainActivity, errMsg)
                        }
                    } else {
                        val msg = ServerApi.getMessage(api)
                        if (msg != null) {
                            DialogUtils.toast(this@MainActivity, msg)
                        }
                    }
                }
            }
        })
    }

    fun startContact() {
        val contactIntent = Intent(applicationContext, ContactActivity::class.java)
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // SINGLE_TOP reuses ContactActivity when it is already on top instead of stacking a second
        // copy.
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        contactIntent.putExtra("title", "보호자 선택")
        contactIntent.putExtra("position", 1)
        startActivity(contactIntent)
    }

    fun openPhotoDialog() {
        this.openGallery()
    }

    /**
     * This sets the lock-screen flag back to false when the activity returns past the lock screen.
     */
    public override fun onResumeAfterLockScreen() {
        setNoUseLockScreen(false)
    }

    fun openGallery() {
        // From Android 13, images are read with READ_MEDIA_IMAGES. Earlier versions ask for
        // WRITE_EXTERNAL_STORAGE instead.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        getPermission().checkPermission(permissions) {
            disableLockScreen()

            // A new temporary file is created on every call, and cameraFile always points to the
            // newest one.
            cameraFile = FileUtils.createTemporaryFile(this, "camera_", ".jpg")

            // Both launchers must be set before openGallery runs, and a null one throws here. The
            // callback receives a drawable resource id, which is rasterized and uploaded as the
            // profile photo.
            PhotoUtils.openProfile(this, pickMedia!!, pickCamera!!, cameraFile!!) { resId: Int ->
                val userApi = ServerApi.getInstance(this)
                    .create(UserApi::class.java)
                val bitmap = ContextCompat.getDrawable(
                    this, resId
                )?.toBitmap()
                if (bitmap != null) {
                    val content =
                        ByteArrayOutputStream().use { outputStream ->
                            bitmap.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                outputStream
                            )
                            outputStream.toByteArray()
                        }

                    // The image is uploaded as multipart part "file" with filename "photo.png" and
                    // type image/png.
                    userApi.update(
                        MultipartBody.Part.createFormData(
                            "file",
                            "photo.png",
                            content.toRequestBody("image/png".toMediaTypeOrNull())
                        )
                    )
                        .enqueue {
                            if (it.isSuccess) {
                                val res =
                                    it.getOrNull()!!
                                if (res.success == true) {
                                    res.data?.let { data ->
                                        // Only the first photo is used
                                        for (photo in data.photos) {
                                            getAppUser().photoUid = photo.uid
                                            break
                                        }
                                    }
                                    // This runs on any successful result, even when there are no
                                    // photos and photoUid is left unchanged.
                                    updateUserPhoto()
                                }
                            }
                        }
                }
            }
        }
    }

}
