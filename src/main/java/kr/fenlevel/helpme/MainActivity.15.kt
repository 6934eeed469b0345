package kr.fenlevel.helpme

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ComponentName
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toFile
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.api.home.HomeApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.getRandomAvatar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * A SupervisorJob keeps one failed launch from cancelling the others in this scope, and
     * Dispatchers.IO keeps the database work and cancel result off the main thread.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val mainConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, binder: IBinder) {
            val className = componentName?.className
            when (className) {
                MainService::class.java.name -> {
                    // The binder must be a ServiceUtils.ServiceBinder, or this cast throws.
                    val base = (binder as ServiceUtils.ServiceBinder<*>)
                    LogApp.d(TAG, "onServiceConnected $className : registerCallback")
                    val service = base.getService() as MainService
                    mainService = service
                    mainServiceChatCallback = object : MainServiceChatCallback {
                        override fun onDataChanged(data: DbChat?) {
                            LogApp.d(TAG, "createMainServiceCallback onDataChanged")
                            mainServiceChatCallbackMethod(data)
                        }
                        override fun onDataChanged(data: DbSocket?) {
                            LogApp.d(TAG, "createMainServiceCallback onDataChanged")
                        }
                        override fun onDataChanged(data: DbHelpMeChat?) {
                            LogApp.d(TAG, "createMainServiceCallback onDataChanged")
                            mainServiceChatCallbackMethod(data)
                        }
                    }
                    // The callback is registered and mainRegistered is set before connecting. The
                    // flag lets onServiceDisconnected unregister only once.
                    mainService?.let{
                        it.registerChatCallback(mainServiceChatCallback!!)
                        mainRegistered = true
                        val loggedIn = ServiceUtils.getKeepLogin(applicationContext)
                        if (loggedIn) {
                            mainService!!.connect()
                        } else if (it.disconnected) {
                            it.disconnect()
                        }
                        // Binding from the activity clears any pending chat notification.
                        it.cancelNotificationChat()
                    }

                }
            }
        }
        override fun onServiceDisconnected(componentName: ComponentName?) {
            val className = componentName?.className
            when (className) {
                MainService::class.java.name -> {
                    LogApp.d(TAG, "onServiceDisconnected $className : unregisterCallback")
                    // The callback is unregistered only if it was registered in
                    // onServiceConnected.
                    if (mainRegistered && mainServiceChatCallback != null) {
                        mainService!!.unregisterChatCallback(mainServiceChatCallback!!)
                        mainRegistered = false
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK and UCrop.RESULT_ERROR are handled. Any other result code, such as a cancel,
     * leaves the photo unchanged.
     */
    fun requestCropPhoto(originFile: File, cropResult:ActivityResult) {
        when (cropResult.resultCode) {
            RESULT_OK -> {
                cropResult.data!!.let { data ->
                    val resultUri = UCrop.getOutput(data)
                    resultUri?.toFile()?.let {
                        LogApp.d("Photo", "" + it.absolutePath)
                        // deleteUserPhotoFile clears photo and photoUid, so it must run before the
                        // new path is set. Reversed, it would wipe the new value.
                        deleteUserPhotoFile()
                        appUser.photoUid = null
                        appUser.photo = it.absolutePath
                        requestUserPhoto(it)
                    }
                }
            }
            UCrop.RESULT_ERROR -> {
                cropResult.data!!.let { data ->
                    val error = UCrop.getError(data)
                    LogApp.d("Photo", "" + error)
                    // On a crop error, the original file is used, but only after the dialog is
                    // confirmed.
                    DialogUtils.message(this, "사진 자르기에 실패 하였습니다. 원본 이미지로 저장합니다."){ _,_ ->
                        LogApp.d("Photo", originFile.absolutePath)
                        deleteUserPhotoFile()
                        appUser.photoUid = null
                        appUser.photo = originFile.absolutePath
                        requestUserPhoto(originFile!!)
                    }
                }
            }
        }
    }

    fun openCrop(launcher: ActivityResultLauncher<Intent>, file: File) {
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES. Earlier versions ask for
        // WRITE_EXTERNAL_STORAGE.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                WRITE_EXTERNAL_STORAGE
            )
        }
        permission.checkPermission(permissions) {
            // This runs only after the permissions are granted.
            disableLockScreen()
            PhotoUtils.openUCrop(this, launcher, file, "user_photo_ucrop")
        }
    }
    /**
     * Order of choice: the server photo by photoUid, then an existing local file, then a random
     * avatar built from the user's name.
     */
    fun updateUserPhoto() {
        var photo = appUser.photo
        LogApp.d("Photo", "updateUserPhoto : " + photo)
        val photoUid = appUser.photoUid
        LogApp.d("Photo", "updateUserPhoto photoUid : " + photoUid)
        if (photoUid != null && photoUid.isNotEmpty()) {
            // The format string takes the size first and the uid second, for example "400x400" and
            // the uid.
            var photoUrl = String.format(ApiConfig.IMAGE_URL(this), "400x400", photoUid)
            LogApp.d("Photo", "updateUserPhoto : photo Url : " + photoUrl)
            binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
            ImageUtils.imagePhotoUrl(this, photoUrl, binding.navContent.navHeaderMain.btnPhoto)
        } else if (photo != null && photo.isNotEmpty()) {
            val file = File(photo)
            if (file.exists()) {
                LogApp.d("Photo", "updateUserPhoto : file.path : " + file.absolutePath)
                LogApp.d("Photo", "updateUserPhoto : file.exists : " + if (file.exists()) file.length().toString() else "false")
                binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
                ImageUtils.imageViewRound(this, file, binding.navContent.navHeaderMain.btnPhoto)
            } else {
                var photoUrl = getRandomAvatar(appUser.name)
                Glide.with(this).load(photoUrl).circleCrop().into(binding.navContent.navHeaderMain.btnPhoto)
                binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
            }
        } else {
            var photoUrl = getRandomAvatar(appUser.name)
            Glide.with(this).load(photoUrl).circleCrop().into(binding.navContent.navHeaderMain.btnPhoto)
            binding.navContent.navHeaderMain.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
        }
    }
    /**
     * Removes the local file if it exists, clears both photo fields, and asks the server to drop
     * the photo as well.
     */
    fun deleteUserPhotoFile() {
        val photoPath = appUser.photo
        photoPath?.let {
            val file = File(photoPath!!)
            if (file.exists()) { file.delete() }
            LogApp.d("Photo", "photo delete file : " + file.absolutePath)
        }
        appUser.photoUid = null
        appUser.photo = null
        requestRemoveUserPhoto()
    }
    fun resetUserPhoto() {
        DialogUtils.confirm(this, "사진삭제", "사진을 삭제 하시겠습니까?"){ _, _ ->
            deleteUserPhotoFile()
            updateUserPhoto()
        }
    }

    private fun startMainService() {
        val service = Intent(this, MainService::class.java)
        ServiceUtils.startMainService(applicationContext, false)
        bindService(
            service, mainConnection, BIND_AUTO_CREATE,
        )
    }

    /**
     * The controls are disabled first so a second tap cannot start another cancel while this one
     * runs.
     */
    fun stopHelpMe() {
        binding.mainBtnCancelHelp.cancelHelp.isEnabled = false
        binding.mainBtnCancelHelp.editPassword.isEnabled = false
        binding.mainBtnCancelHelp.editPassword.isClickable = false
        // With no stored password, help is cancelled without asking for one.
        val password = prefs?.getString("help.lock.password.text", null)
        if (password != null && password.isNotEmpty()) {
            val inputPassword = binding.mainBtnCancelHelp.editPassword.text.toString()
            binding.mainBtnCancelHelp.editPassword.setText("")
            // An empty entry can never equal the stored non-empty password, so it also falls into
            // the mismatch branch below.
            if (inputPassword.isEmpty()) {
                DialogUtils.toast(this, "비밀번호를 먼저 입력하세요.")
            }
            if (password == inputPassword) {
                requestCancelHelp()
            } else {
                binding.mainBtnCancelHelp.cancelHelp.isEnabled = true
                binding.mainBtnCancelHelp.editPassword.isEnabled = true
                DialogUtils.toast(this, "비밀번호가 일치 하지 않아 취소 할 수 없습니다.")
            }
        } else {
            requestCancelHelp()
        }
    }
    fun requestCancelHelp() {
        val type = TypeToken.get(HelpData::class.java).type
        // The saved help is read before the "help" key is removed further down, so the server
        // callback still receives it.
        val help = SharedUtils.getObject(this.prefs, "help", type) as HelpData?

        serviceScope.launch {
            try {
                val db = AppDatabase.getInstance(this@MainActivity)
                db?.helpMeDao()?.lastHelpMe()?.let {
                    // An entry that already has a finish time keeps it and its status. Only an
                    // open entry is marked "Cancel".
                    if (it.finishedAt == null) {
                        it.finishedAt = Date()
                        it.status = "Cancel"
                        db.helpMeDao().update(it)
                    }
                    val chatJson = Gson().toJson(it)
                    LogApp.d(TAG, "requestCancelHelp helpMeItem : $chatJson")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        SharedUtils.put(this.prefs, "help.isHelpMe", false)
        // Local help state is cleared at once, without waiting for the server. onFailure is empty,
        // so the local cancel stands even when the request fails.
        SharedUtils.remove(this.prefs, "help")
        SharedUtils.remove(this.prefs, "help.chat.time")
        SharedUtils.remove(this.prefs, "help.chat.read.time")
        this.hideKeyboard(this.binding.mainBtnCancelHelp.editPassword)
        DialogUtils.toast(this,"구조요청이 취소 되었습니다.")

        binding.mainBtnCancelHelp.cancelHelp.isEnabled = true
        // The password field stays disabled while the cancel button is re-enabled.
        binding.mainBtnCancelHelp.editPassword.isEnabled = false
        binding.mainBtnCancelHelp.editPassword.isClickable = false
        mainUI.showCancelHelp(false, false)

        val api = ServerApi.getInstance(this).create(HelpApi::class.java)
        api.cancel().enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                // The result runs on serviceScope, an IO thread, not on the main thread.
                serviceScope.launch {
                    requestCancelHelpResult(help)
                }
            }
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {}
        })
    }
    /**
     * The button stays disabled until a result arrives. It is re-enabled on failure, on an
     * unsuccessful result, or after the success dialog closes. When no result is obtained, it
     * stays disabled.
     */
    fun requestHomeAddTime() {
        this.binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = false
        val homeapi = ServerApi.getInstance(this).create(HomeApi::class.java)
        // Each call asks for 30 more minutes, matching the success message.
        homeapi.addTime(30).enqueue(object : Callback<ApiResult<HomeData>> {
            override fun onFailure(call: Call<ApiResult<HomeData>>, t: Throwable) {
                binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = true }

            override fun onResponse(call: Call<ApiResult<HomeData>>, response: Response<ApiResult<HomeData>>) {
                val context: Context = this@MainActivity
                var result:ApiResult<HomeData>? = null
                // On 401, logout and the LOGIN_STATUS broadcast happen only if the user is still
                // marked as logged in. That way repeated 401s do not log out twice.
                if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Responses arriving within 2 seconds after a logout are ignored
                    val justLoggedOut = !defaultPrefs.getBoolean("user.isLogin", false) &&
                        (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    // For example, a logout 1500 ms ago gives 1.5 < 2.0, so the response is
                    // dropped. A missing logout time defaults to 0L, so the elapsed time is huge
                    // and the response is kept.
                    if (!justLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body().toString())
                            result = response.body()
                        } else {
                            // An error body can be read only once. It is parsed as
                            // ApiResult<HomeData> with the date adapter so the server's message
                            // can be shown. Malformed JSON leaves result null.
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : " + error)
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, HomeData::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                result?.let { r->
                    if (r.success == true) {
                        val home = r.data
                        SharedUtils.put(prefs,"home", home as Serializable)
                        DialogUtils.message(this@MainActivity, getString(R.string.app_name), "30분이 연장되었습니다.", null, null){
                            binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = true
                        }
                    } else {
                        binding.appBarMain.contentMain.mainHomeme.addTime.isEnabled = true
                        // The message field takes priority, then the error message, then the
                        // general message.
                        if (r.message != null) {
                            DialogUtils.toast(this@MainActivity, r.message!!)
                        } else if (ServerApi.hasError(r)) {
                            ServerApi.getErrorMessage(r)?.let{ error ->
                                DialogUtils.message(this@MainActivity, error)
                            }
                        } else {
                            val m = ServerApi.getMessage(r)
                            if (m != null) { DialogUtils.message(this@MainActivity, m) }
                        }
                    }
                }
            }
        })
    }

    companion object
}
