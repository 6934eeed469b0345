/*
 * Lets a user send a volunteer inquiry from a form prefilled with getAppUser() data, with the area
 * chosen in AreaActivity and sent back through openAreaLauncher into areaCode. ValidForm gates
 * submission: requestInquery builds an InqueryData from the fields and areaCode, posts it through
 * InqueryApi, and locks the form with formBusy(true). The Retrofit callback either shows the
 * server message and finishes the activity, or shows an error and unlocks the form. areaCode is
 * shared by onCreate, the launcher callback and the request, and initResultLauncher runs before
 * any click can open the picker.
 */
package kr.fenlevel.helpme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.InqueryData
import kr.fenlevel.helpme.api.inquery.InqueryApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityCrimeGuardApplyBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.KoreaPhoneNumberFormattingTextWatcher
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CrimeGuardApplyActivity: BaseActivity() {
    companion object {
        private const val SELECTED_AREA = 100
    }
    /**
     * Assigned in onCreate before any listener or network callback reads it.
     */
    lateinit var binding: ActivityCrimeGuardApplyBinding
    private lateinit var validForm: ValidForm

    /**
     * The server receives this code, not editArea's text, which only shows the area's display
     * name.
     */
    var areaCode: String? = null

    /**
     * Registered in initResultLauncher and released in onDestroy.
     */
    var openAreaLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityCrimeGuardApplyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before the click listeners are set, so the launcher exists by the time
        // editArea can be tapped.
        initResultLauncher()

        binding.let {
            it.btnBack.setOnClickListener { this.onBackPressed() }

            // Not focusable, so a tap opens the area picker instead of the keyboard, and the text
            // changes only through the picker's result.
            it.editArea.isFocusable = false
            it.editArea.setOnClickListener { v ->
                val area = Intent(this@CrimeGuardApplyActivity, AreaActivity::class.java)
                area.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                try {
                    // The picked area comes back to the callback registered in initResultLauncher,
                    // not to this listener.
                    openAreaLauncher?.launch(area)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // The same uid is sent as the agree value in requestInquery when btnAgree is checked.
            it.textViewAgree.setOnClickListener { showAgreement("8169678E-B5E2-4EA6-B329-422648872526") }

            // form setting
            it.editName.setText(getAppUser().name)
            // The formatter is attached before setText, so the prefilled number is formatted too.
            it.editPhone.addTextChangedListener(KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country))
            it.editPhone.setText(getAppUser().phone)

            // The stored user's code and display text start in sync and are replaced together only
            // when the picker returns a code.
            areaCode = getAppUser().area
            it.editArea.setText(getAppUser().areaText)

            settingForm()
        }
    }

    fun initResultLauncher() {
        // 지역 변경
        openAreaLauncher = ActivityUtils.addActivityResultLauncher(
            this
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {
                // A result without a "code" extra leaves both areaCode and the field text
                // unchanged, even if "text" is present.
                val code = result.data?.getStringExtra("code")
                val text = result.data?.getStringExtra("text")
                if (code != null) {
                    binding.editArea.setText(text)
                    areaCode = code
                }
            }
        }
    }

    /**
     * Builds the rules that decide when requestInquery runs: every input must be non-empty and
     * btnAgree must be checked before the btnApply submit action fires.
     */
    fun settingForm() {
        validForm = ValidForm(this, arrayListOf(R.id.editName, R.id.editPhone, R.id.editArea, R.id.editReason, R.id.btnAgree), R.id.btnApply).apply {
            setForm(form {
                input(R.id.editName, name = "editName") {
                    isNotEmpty().description("이름을 입력해 주세요.")
                    // The first failed rule's description is shown on the field, and the error is
                    // cleared once the list is empty; requestFocus gets the same list.
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                input(R.id.editPhone, name = "editPhone") {
                    isNotEmpty().description("전화번호를 입력해 주세요.")
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                input(R.id.editArea, name = "editArea") {
                    isNotEmpty().description("지역을 선택해 주세요.")
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                input(R.id.editReason, name = "editReason") {
                    isNotEmpty().description("문의 내용을 입력해 주세요.")
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                checkable(R.id.btnAgree, name = "btnAgree") {
                    isChecked().description("개인정보 활동 동의에 체크해야 합니다.")
                }
                submitWith(R.id.btnApply) {
                    requestInquery()
                }
            })
        }
    }

    fun requestInquery() {
        // agree stays unset when btnAgree is unchecked, though the checkable rule normally blocks
        // submission in that state.
        val data = InqueryData().also {
            it.type = "Volunteer"
            it.name = binding.editName.text.toString()
            it.phone = binding.editPhone.text.toString()
            // Taken from areaCode rather than editArea, so the server gets the code returned by
            // AreaActivity or stored for the user.
            it.area = areaCode
            it.content = binding.editReason.text.toString()

            if (binding.btnAgree.isChecked) {
                it.agree = "8169678E-B5E2-4EA6-B329-422648872526"
            }
        }

        val api: InqueryApi = ServerApi.getInstance(this)
            .create(InqueryApi::class.java)

        // Locks the form while the request is in flight; every path below that does not close the
        // screen calls formBusy(false) again.
        validForm.formBusy(true)

        api.add(data).enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>?>, t: Throwable) {
                DialogUtils.toast(this@CrimeGuardApplyActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }
            override fun onResponse(
                call: Call<ApiResult<Any>?>,
                response: Response<ApiResult<Any>?>
            ) {
                val context: Context = this@CrimeGuardApplyActivity
                var result: ApiResult<Any>? = null
                // A 401 leaves result null, so after any logout it reaches the null check below
                // and only unlocks the form.
                if (response.code() == 401) {
                    // session expired: log out and notify if the user was logged in
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        // Receivers of "LOGIN_STATUS" learn that the user is now logged out.
                        context.sendBroadcast(intent)
                    }
                } else {
                    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // ignore responses arriving within 2 seconds after a logout
                    val justLoggedOut = !preferences.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    if (!justLoggedOut) {
                        result = if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            // Error bodies are parsed into the same ApiResult shape, with the same
                            // Date adapter, so server error messages can still be shown; malformed
                            // JSON yields null.
                            val errorBody: ResponseBody? = response.errorBody()
                            // string() consumes the body, so it is read once and reused for both
                            // logging and parsing.
                            val errorText = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $errorText")
                            val gson: Gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                gson.fromJson<ApiResult<Any>>(errorText, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }

                // result is null after a 401, a response dropped in the post-logout window, an
                // empty success body or an unparsable error body; each of these only unlocks the
                // form and shows no dialog.
                if (result == null) {
                    validForm.formBusy(false)
                }

                result?.let {
                    // On success the server message is shown and the activity closes from the
                    // dialog callback; the form stays busy because the screen is closing.
                    if (it.success == true) {
                        DialogUtils.message(this@CrimeGuardApplyActivity, it.message!!) { _, _ ->
                            this@CrimeGuardApplyActivity.finish()
                        }
                    } else {
                        // Error messages take precedence over plain messages; if the chosen text
                        // is null, no dialog appears but the form is still unlocked.
                        if (ServerApi.hasError(it)) {
                            ServerApi.getErrorMessage(it)?.let { errorMessage ->
                                DialogUtils.message(this@CrimeGuardApplyActivity, errorMessage)
                            }
                        } else {
                            ServerApi.getMessage(it)?.let { message ->
                                DialogUtils.message(this@CrimeGuardApplyActivity, message)
                            }
                        }

                        validForm.formBusy(false)
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher registered in initResultLauncher.
        openAreaLauncher?.unregister()
    }

    fun showAgreement(uid: String) {
        // For example, the agreement link is BASE_URL followed by "mobile/content/" and the uid
        // passed from the textViewAgree click.
        val url = ApiConfig.BASE_URL(this) + "mobile/content/" + uid
        val webIntent = Intent(this@CrimeGuardApplyActivity.applicationContext, WebViewFullActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("title", "")
            putExtra("disableChangeTitle", true)
            putExtra("isWhiteHeader", true)
            putExtra("isDisabledFullScreen", true)
            putExtra("url", url)
        }
        startActivity(webIntent)
    }
}
