/*
 * Collects a problem report or complaint and posts it as one multipart request. The report has a
 * category from a radio group, free text, an agreement checkbox and any number of attached images.
 * onCreate registers two result launchers whose callbacks feed images into the shared images list,
 * which the horizontal FileAdapter displays. openGallery must run after that registration because
 * it dereferences both launchers with !!. The validator form guards the apply button and calls
 * requestAppError only when every rule passes; requestAppError marks the form busy and clears that
 * state on every outcome except a success message.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Date
import kr.fenlevel.helpme.adapter.FileAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AppErrorData
import kr.fenlevel.helpme.api._model.AppErrorDataData
import kr.fenlevel.helpme.api._model.AppErrorUserData
import kr.fenlevel.helpme.api.apperror.AppErrorApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityAppErrorBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.vvalidator.radioGroup
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DeviceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppErrorActivity : BaseActivity() {
    lateinit var binding: ActivityAppErrorBinding
    private var fileAdapter: FileAdapter? = null
    /**
     * Single list behind both the adapter and the upload: picking adds to it, a long press removes
     * from it, and requestAppError sends whatever it holds at submit time.
     */
    private val images = ArrayList<Uri>()
    /**
     * Set in openGallery and read by addCameraImage, which deletes the file and clears this field
     * after a RESULT_OK result.
     */
    private var cameraFile: File? = null
    private lateinit var validForm: ValidForm
    /**
     * Any callbacks or messages still queued on this main-looper handler are dropped in onDestroy.
     */
    val handler = Handler(Looper.getMainLooper())
    private var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var pickCamera: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityAppErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both launchers are registered here in onCreate because the Activity Result API throws
        // IllegalStateException if registration happens once the activity is started.
        pickMedia =
            PhotoUtils.registerGalleryPicker(this) { uri ->
                addSelectedImage(uri)
            }
        pickCamera = ActivityUtils.addActivityResultLauncher(this) {
            addCameraImage(it)
        }

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        binding.textViewAgree.setOnClickListener {
            // requestAppError sends this same identifier as agree, so the agreement shown here
            // matches the consent recorded with the report.
            showAgreement("C6421C9D-5032-49A4-9BAE-4999E405AFF4")
        }
        binding.btnAddImage.setOnClickListener {
            openPhotoDialog()
        }
        val mode = intent.getStringExtra("mode")
        // In "singo" mode radio4 is preselected and the group hidden, so the user cannot change
        // the category and requestAppError always sends type "Singo"; the prompts and hint switch
        // to complaint wording.
        if (mode == "singo") {
            binding.run {
                radioGroup.check(R.id.radio4)
                radioGroup.visibility = View.GONE
                textMessage.text = "신고내용을 입력해 주세요."
                textMessage2.text =
                    "피싱이나 권리침해, 유해정보, 불법촬영물 등으로\n피해를 받고 계신경우 지금 바로 신고하세요!"
                editContent.hint = "신고 내용을 입력하세요."
            }
        }

        initFiles()
        settingForm()
    }

    private fun initFiles() {
        val context: Context = this
        fileAdapter = FileAdapter(context, images).apply {
            // A long press removes that item from images and notifies the adapter for the one
            // position, so the image is no longer uploaded.
            setOnItemLongClickListener { adapter, view, id ->
                val removeItem = adapter.getItemAtPosition(id.toInt())
                images.remove(removeItem)
                adapter.notifyItemRangeRemoved(id.toInt(), 1)
            }
        }
        binding.listFiles.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.listFiles.adapter = fileAdapter
    }

    fun openPhotoDialog() {
        openGallery()
    }

    override fun onResumeAfterLockScreen() {
        setNoUseLockScreen(false)
    }

    /**
     * Only RESULT_OK is handled. The captured file goes through optimizationImage, the returned
     * Uri is added, and then the original temporary file is deleted.
     */
    fun addCameraImage(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            cameraFile?.let {
                val uri = PhotoUtils.optimizationImage(this, Uri.fromFile(it))
                addSelectedImage(uri)
                it.delete()
            }
            cameraFile = null
        }
    }

    fun addSelectedImage(uri: Uri?) {
        // Runs before the null check, so it pairs with disableLockScreen in openGallery even when
        // no image comes back.
        enableLockScreen()
        uri?.let {
            images.add(uri)
        }
        // Refreshes the whole list, even when uri was null and nothing was added.
        fileAdapter?.notifyDataSetChanged()
    }

    fun openGallery() {
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; earlier versions ask for
        // WRITE_EXTERNAL_STORAGE.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        getPermission().checkPermission(permissions) {
            disableLockScreen()
            val context: Context = this
            // Each opening of the picker creates a new temporary file and passes it as the camera
            // output target, once the permission check has granted access.
            cameraFile = FileUtils.createTemporaryFile(context, "camera_", ".jpg")
            PhotoUtils.openGallery(context, pickMedia!!, pickCamera!!, cameraFile!!)
        }
    }

    fun settingForm() {
        // These three view ids and the apply button are handed to ValidForm, which later controls
        // the busy state through formBusy.
        val list = arrayListOf(R.id.radioGroup, R.id.editContent, R.id.btnAgree)
        validForm = ValidForm(this@AppErrorActivity, list, R.id.btnApply)
        validForm.setForm(form {
            radioGroup(R.id.radioGroup, "radioGroup") {
                isNotEmpty().description("문제 구분을 선택해 주세요.")
            }
            input(R.id.editContent, "editContent") {
                isNotEmpty().description("문제 내용을 입력해 주세요.")
                // Shows only the first failed rule as the field's error, and clears the error once
                // the text passes.
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty()) {
                        view.error = errors[0].description
                    } else {
                        view.error = null
                    }
                }
            }
            checkable(R.id.btnAgree, "btnAgree") {
                isChecked().description("개인정보 활동 동의에 체크해야 합니다.")
            }
            submitWith(R.id.btnApply) {
                requestAppError()
            }
        })
    }

    fun requestAppError() {
        val appError = AppErrorData()

        // Maps the checked button to the type string the server receives; radio4 gives "Singo".
        // With none checked the type keeps AppErrorData's default, although the validator requires
        // a choice before submit.
        when (binding.radioGroup.checkedRadioButtonId) {
            R.id.radio1 -> {
                appError.type = "Error"
            }

            R.id.radio2 -> {
                appError.type = "Update"
            }

            R.id.radio3 -> {
                appError.type = "Improving"
            }

            R.id.radio4 -> {
                appError.type = "Singo"
            }
        }
        val context: Context = this
        // Attaches the logged-in user's phone and name together with DeviceUtils' device data.
        appError.data =
            AppErrorDataData(
                AppErrorUserData(getAppUser().phone, getAppUser().name),
                DeviceUtils.getDeviceData(context)
            )
        appError.content = binding.editContent.text.toString()
        // agree is filled only when the box is checked, and the form rule already makes checking
        // it a precondition.
        if (binding.btnAgree.isChecked) {
            appError.agree = "C6421C9D-5032-49A4-9BAE-4999E405AFF4"
        }

        val parts = ArrayList<MultipartBody.Part>()
        // If MimeTypeMap.getSingleton() yields null, the method returns before the form is marked
        // busy, so nothing is sent and the form stays usable.
        MimeTypeMap.getSingleton() ?: return
        for (image in images) {
            // Each image becomes a part named "file[]"; any that yield null are skipped silently
            // and the request still goes out with the rest.
            val part = image.asRequestBody("file[]", contentResolver)
            if (part != null) {
                parts.add(part)
            }
        }

        val api: AppErrorApi = ServerApi.getInstance(context)
            .create(AppErrorApi::class.java)

        // Marked busy before enqueue to block a second submit; onFailure, the failure branch and a
        // null result each clear it again.
        validForm.formBusy(true)

        api.add(
            appError.type,
            appError.data,
            appError.content,
            appError.agree,
            parts
        ).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(
                    this@AppErrorActivity,
                    getString(R.string.is_not_connected_notwork)
                )
                validForm.formBusy(false)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                // Resolves the result in order. A 401 gives null and logs out locally if still
                // marked logged in. A response while logged out within 2 seconds of logout is
                // dropped as null. A successful response uses its body, and any other response has
                // its error body parsed.
                val result: ApiResult<Any>? = if (response.code() == 401) {
                    // Unauthorized: log out locally and broadcast the login state change
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)
                    ) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                    null
                } else {
                    val preferences =
                        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Ignore responses arriving within 2 seconds of a logout
                    if (!preferences.getBoolean("user.isLogin", false) &&
                        (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f
                    ) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        // The error body is parsed into ApiResult<Any> with the Date adapter
                        // registered; malformed JSON is caught and treated as null, so no dialog
                        // appears.
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                result?.let {
                    // On success a dialog shows the server message and finish runs when it is
                    // dismissed; the form stays busy, which prevents a resubmit meanwhile.
                    if (it.success == true) {
                        DialogUtils.message(
                            this@AppErrorActivity,
                            it.message!!
                        ) { _, _ -> finish() }
                    } else {
                        // hasError decides whether getErrorMessage or getMessage supplies the
                        // text; a null text shows no dialog.
                        if (ServerApi.hasError(it)) {
                            ServerApi.getErrorMessage(it).let { str ->
                                if (str != null) {
                                    DialogUtils.message(
                                        this@AppErrorActivity,
                                        str
                                    )
                                }
                            }
                        } else {
                            ServerApi.getMessage(it).let { str ->
                                if (str != null) {
                                    DialogUtils.message(
                                        this@AppErrorActivity,
                                        str
                                    )
                                }
                            }
                        }
                        // This failure branch re-enables the form whether or not a message was
                        // found.
                        validForm.formBusy(false)
                    }
                }
                // A null result covers a 401, a dropped response, a null body and an unparseable
                // error. All of these just re-enable the form without any message.
                if (result == null) {
                    validForm.formBusy(false)
                }
            }
        })
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending post on handler so nothing runs against this destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    fun showAgreement(uid: String) {
        // The page URL is the configured base URL plus "mobile/content/" plus uid, shown in
        // WebViewFullActivity with an empty, fixed title, a white header and full screen turned
        // off.
        val url: String = ApiConfig.BASE_URL(this) + "mobile/content/" + uid
        val intent = Intent(applicationContext, WebViewFullActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("title", "")
        intent.putExtra("disableChangeTitle", true)
        intent.putExtra("isWhiteHeader", true)
        intent.putExtra("isDisabledFullScreen", true)
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
