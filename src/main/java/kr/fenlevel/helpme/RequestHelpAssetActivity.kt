/*
 * Collects a request for materials tied to a chosen accepted help item: police office, officer
 * name and phone, applicant name and phone, a reason, and an agreement checkbox. onCreate takes an
 * optional item from the launching intent, registers a launcher that lets the user pick an item in
 * AcceptSelectActivity, and builds a validated form. Submitting calls requestHelpAsset only when
 * acceptUid is non-empty; otherwise it prompts and reopens the selector. requestHelpAsset posts
 * the data with Retrofit and keeps the form busy until the response is sorted into success, server
 * error, expired session or a reply ignored after a recent logout. acceptUid is the state shared
 * by the intent extras, the launcher callback and submission.
 */
package kr.fenlevel.helpme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.HelpAssetRequestData
import kr.fenlevel.helpme.api.help.HelpAssetRequestApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityRequestHelpAssetsBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.KoreaPhoneNumberFormattingTextWatcher
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestHelpAssetActivity : BaseActivity() {
    lateinit var binding: ActivityRequestHelpAssetsBinding
    private lateinit var validForm: ValidForm

    /**
     * Empty means no item is selected yet. It is filled from the accept_uid extra or from the
     * selector result, and submitWith checks it before anything is sent.
     */
    var acceptUid: String = ""
    /**
     * Created in initResultLauncher and unregistered in onDestroy; launches go through ?. so they
     * are skipped while it is null.
     */
    var openAcceptSelectLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityRequestHelpAssetsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before any click handler below can try to launch the selector.
        initResultLauncher()

        if (intent.hasExtra("accept_uid")) {
            acceptUid = intent.getStringExtra("accept_uid") ?: ""
        }
        if (intent.hasExtra("accept_text")) {
            val acceptText = intent.getStringExtra("accept_text")
            if (acceptText?.isNotEmpty() == true) {
                binding.selectedMessage.text = acceptText
            }
        }
        // Runs after the accept_text check, so a passed text without an accept_uid is replaced by
        // the prompt; the caller's text only shows together with a uid.
        if (acceptUid.isEmpty()) binding.selectedMessage.text = "자료를 요청할 구조목록을 선택해 주세요."

        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.layoutSelectedHelpData.setOnClickListener {
            val intent = Intent(this, AcceptSelectActivity::class.java)
            try {
                openAcceptSelectLauncher?.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        binding.textViewAgree.setOnClickListener {
            // The same literal id is sent as postData.agree when the checkbox is ticked.
            showAgreement("86EB3172-23C3-4DDE-9AC4-CE7E047BF319")
        }
        // Locale.KOREA.country yields "KR", the region the watcher formats for.
        binding.editPolicePhone.addTextChangedListener(KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country))
        binding.editApplyName.setText(appUser.name)
        // The watcher is attached before setText, so the stored phone number is formatted as it is
        // inserted.
        binding.editApplyPhone.addTextChangedListener(KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country))
        binding.editApplyPhone.setText(appUser.phone)

        settingForm()
    }

    fun initResultLauncher() {
        val myResult: (ActivityResult) -> Unit = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picked item arrives as the serializable "data" extra; a null uid becomes "",
                // which keeps submission blocked.
                val data = result.data?.getSerializableExtra("data") as AcceptData
                acceptUid = data.uid ?: ""
                val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)
                // The label combines the responder's name with the help's creation time in
                // yyyy.MM.dd HH:mm form.
                binding.selectedMessage.text = "${data.simple_res_user?.name} 님의 자료요청 ( ${dateFormat.format(data.help?.created_at)} )"
            }
        }
        openAcceptSelectLauncher = ActivityUtils.addActivityResultLauncher(this, myResult)
    }

    fun settingForm() {
        val inputs = arrayListOf(
            R.id.editPoliceOffice,
            R.id.editPoliceName,
            R.id.editPolicePhone,
            R.id.editApplyName,
            R.id.editApplyPhone,
            R.id.editReason,
            R.id.btnAgree
        )
        // The onErrors lambdas below read validForm only when they fire, and it is already
        // assigned by then.
        validForm = ValidForm(this, inputs, R.id.btnApply)

        validForm.setForm(form {
            // Validates as the user types, with a 300 ms debounce.
            useRealTimeValidation(300, true)

            input(R.id.editPoliceOffice, "editPoliceOffice") {
                isNotEmpty().description("경찰서명을 입력해 주세요.")
                // requestFocus gets the error list on every run, and the view's error marker is
                // cleared once the list is empty; each text input below repeats this handler.
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isEmpty()) view.error = null
                }
            }
            input(R.id.editPoliceName, "editPoliceName") {
                isNotEmpty().description("담당경찰을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isEmpty()) view.error = null
                }
            }
            input(R.id.editPolicePhone, "editPolicePhone") {
                isNotEmpty().description("담당경찰 연락처를 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isEmpty()) view.error = null
                }
            }
            input(R.id.editApplyName, "editApplyName") {
                isNotEmpty().description("신청인 이름을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isEmpty()) view.error = null
                }
            }
            input(R.id.editApplyPhone, "editAppliPhone") {
                isNotEmpty().description("신청인 연락처를 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isEmpty()) view.error = null
                }
            }
            input(R.id.editReason, "editReason") {
                isNotEmpty().description("신청사유을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isEmpty()) view.error = null
                }
            }
            // The consent box must be checked for the form to pass.
            checkable(R.id.btnAgree, "btnAgree") {
                isChecked().description("개인정보 활동 동의에 체크해야 합니다.")
            }
            // This block runs only after every rule passes; the selected-item check is separate
            // because it is not a form input.
            submitWith(R.id.btnApply) {
                if(acceptUid.isNotEmpty()) requestHelpAsset()
                else DialogUtils.message(this@RequestHelpAssetActivity, "자료요청할 구조목록을 선택하세요") { _, _ ->
                    val intent = Intent(this@RequestHelpAssetActivity, AcceptSelectActivity::class.java)
                    try {
                        openAcceptSelectLauncher?.launch(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    fun requestHelpAsset() {
        val postData = HelpAssetRequestData()
        postData.accept_uid = acceptUid
        postData.police_office = binding.editPoliceOffice.text.toString()
        postData.police_name = binding.editPoliceName.text.toString()
        postData.police_phone = binding.editPolicePhone.text.toString()
        postData.name = binding.editApplyName.text.toString()
        postData.phone = binding.editApplyPhone.text.toString()
        postData.content = binding.editReason.text.toString()
        // agree stays unset when unchecked, though the isChecked rule normally prevents reaching
        // here that way.
        if (binding.btnAgree.isChecked)
            postData.agree = "86EB3172-23C3-4DDE-9AC4-CE7E047BF319"

        val api = ServerApi.getInstance(this).create(HelpAssetRequestApi::class.java)
        // Busy from here; every path that does not end in the success dialog resets it with
        // formBusy(false).
        validForm.formBusy(true)
        val call = api.add(postData)
        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = this@RequestHelpAssetActivity
                // The response becomes one of four outcomes: 401 gives null, a reply right after
                // logout gives null, success gives the body, and any other status gives the parsed
                // error body.
                val apiResult: ApiResult<Any>? = if (response.code() == 401) {
                    // Session expired: log out and notify listeners
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)
                    ) {
                        // This runs only while the stored login flag is true, and it broadcasts
                        // LOGIN_STATUS with isLogin=false so other listeners can react.
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else {
                    val prefs: SharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Example: if the logout was 1500 ms ago, 1.5 < 2 and the reply is dropped; at
                    // 2500 ms it is processed. With no stored logout time the default 0 makes the
                    // elapsed time huge, so nothing is dropped.
                    if (!prefs.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    ) {
                        // Ignore responses arriving within two seconds after a logout
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // The error body may be absent, in which case Gson's fromJson returns null
                        // for a null string.
                        val errorText = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorText")
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        // Because generics are erased, the ApiResult<Any> type is built explicitly
                        // for Gson.
                        val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            // Only malformed JSON is caught, and it yields null like the other
                            // dropped cases.
                            gson.fromJson<ApiResult<Any>>(errorText, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // A null outcome re-enables the form without showing any dialog.
                if (apiResult == null) validForm.formBusy(false)
                apiResult?.let { result ->
                    if (result.success == true) {
                        val message: String = result.message!!
                        // On success the form stays busy; confirming the dialog returns RESULT_OK
                        // to the caller and closes the screen.
                        DialogUtils.message(this@RequestHelpAssetActivity, "접수완료", message) { _, _ ->
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        // A structured error message is shown in preference to the general
                        // message; if the chosen one is null, no dialog appears.
                        if (ServerApi.hasError(result))
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@RequestHelpAssetActivity, it)
                            }
                        else
                            ServerApi.getMessage(result)?.let { DialogUtils.message(this@RequestHelpAssetActivity, it) }
                        validForm.formBusy(false)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                // Transport failures such as no connection show a toast instead of a dialog.
                DialogUtils.toast(this@RequestHelpAssetActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }
        })
    }

    fun showAgreement(uid: String) {
        // For example, uid X gives the URL base + "mobile/content/X".
        val url = ApiConfig.BASE_URL(this).plus("mobile/content/").plus(uid)

        // Because the start goes through the application context, the NEW_TASK flag is added;
        // SINGLE_TOP avoids stacking a second copy if one is already on top.
        val intent = Intent(this.applicationContext, WebViewFullActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("title", "")
        intent.putExtra("disableChangeTitle", true)
        intent.putExtra("isWhiteHeader", true)
        intent.putExtra("isDisabledFullScreen", true)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher registered in initResultLauncher when the activity goes away.
        openAcceptSelectLauncher?.unregister()
    }
}
