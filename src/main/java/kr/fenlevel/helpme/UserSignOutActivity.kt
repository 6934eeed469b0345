/*
 * Runs the account-withdrawal screen. Each path ends in a confirm dialog, then a server signout
 * call; on success the local session is cleared and the app restarts at the splash screen. Kakao
 * and Apple accounts go straight to the confirm dialog. Other accounts must first pass a validated
 * password field, and the server checks that password before signout is requested. Both network
 * callbacks share the same response handling: a 401 means an expired session, responses arriving
 * within two seconds of a logout are dropped, and error bodies are parsed into ApiResult with
 * Gson.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.kakao.sdk.user.UserApiClient
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.databinding.ActivityUserSignOutBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserSignOutActivity : BaseActivity() {
    lateinit var binding: ActivityUserSignOutBinding
    /**
     * Set only in settingForm, which runs only for accounts that are not Kakao or Apple, so it
     * stays uninitialized on the social path and must not be touched there.
     */
    private lateinit var validForm: ValidForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityUserSignOutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Masks the typed characters so the existing password is not shown on screen.
        binding.editValue.transformationMethod = PasswordTransformationMethod()

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Social accounts get a plain click handler on btnSave and never build the form, so no
        // password validation or password check happens for them.
        if(appUser.socialType == "Kakao" || appUser.socialType == "Apple"){
            binding.btnSave.setOnClickListener {
                DialogUtils.confirm(
                    this,
                    "회원탈퇴",
                    buildAnnotatedString {
                        append("정말 탈퇴 하시겠습니까?\n")
                        withStyle(style = SpanStyle(color = Colors.textRed, fontSize = 12.sp)) {
                            append("[주의] 탈퇴 후 데이터는 복구 할 수 없습니다.")
                        }
                    }
                ) { _, _ ->
                    requestUserSignout()
                }
            }
        }else{
            settingForm()
        }
    }

    /**
     * NEW_TASK combined with CLEAR_TASK removes the whole existing back stack, so after withdrawal
     * the splash screen is the only activity left and Back cannot return to logged-in screens.
     */
    fun startSplash() {
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Acts only when the error text is not already visible, so repeated errors do not replay the
     * slide animation. A different message arriving while one is shown leaves the first text in
     * place. Marking the input as selected pairs with hiddenError clearing it.
     */
    fun viewError(view: View, errorField: TextView, text: String){
        if(errorField.visibility != View.VISIBLE){
            val slide = AnimationUtils.loadAnimation(this, R.anim.slide_down_fade_in)
            view.isSelected = true
            errorField.startAnimation(slide)
            errorField.text = text
            errorField.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of viewError: it only animates and hides when the error is currently shown, and it
     * clears the input's selected state.
     */
    fun hiddenError(view: View, errorField: TextView){
        if(errorField.visibility != View.GONE){
            val slide = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_out)
            view.isSelected = false
            errorField.startAnimation(slide)
            errorField.visibility = View.GONE
        }
    }

    fun settingForm() {
        val fieldViews = arrayListOf(R.id.editValue)
        // Wraps the single password field and btnSave so the helper can manage focus and the busy
        // state of the submit button.
        validForm = ValidForm(this, fieldViews, R.id.btnSave)
        validForm.setForm(
            form {
                // Validates as the user types, with a 300 ms debounce, instead of only on submit.
                useRealTimeValidation(300, true)

                // Rules run in order: empty input fails the first rule, and "abc" passes it but
                // fails the six-character minimum.
                input(R.id.editValue,"editValue") {
                    isNotEmpty().description("기존 비밀번호를 입력해 주세요.")
                    length().atLeast(6).description("6글자 이상 입력해 주세요.")
                    onErrors { view, list ->
                        validForm.requestFocus(view, list)
                        // Only the first failing rule's description is shown; an empty list means
                        // the input is valid, so the error line is hidden.
                        if(list.isNotEmpty()) viewError(view, binding.textError, list[0].description)
                        else hiddenError(view, binding.textError)
                    }
                }

                submitWith(R.id.btnSave) {
                    DialogUtils.confirm(
                        this@UserSignOutActivity,
                        "회원탈퇴",
                        buildAnnotatedString {
                            append("정말 탈퇴 하시겠습니까?\n")
                            withStyle(style = SpanStyle(color = Colors.textRed, fontSize = 12.sp)) {
                                append("[주의] 탈퇴 후 데이터는 복구 할 수 없습니다.")
                            }
                        }
                    ) { _, _ ->
                        if(appUser.socialType == "Kakao" || appUser.socialType == "Apple"){
                            requestUserSignout()
                        }else{
                            // For accounts that built the form, the server must confirm the
                            // entered password before any signout request is sent.
                            requestPasswordCheck()
                        }
                    }

                }
            }
        )
    }

    private fun requestPasswordCheck(){
        val serverApi = ServerApi.getInstance(this).create(UserApi::class.java)
        // Disables the form while the request is in flight; every way the callback finishes clears
        // this again.
        validForm.formBusy(true)
        serverApi.passwordCheck(binding.editValue.text.toString()).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(this@UserSignOutActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = this@UserSignOutActivity
                // A 401 means the server session is gone. If the preferences still say logged in,
                // the app logs out locally and broadcasts LOGIN_STATUS with isLogin=false so
                // listeners can react. The response itself yields no result.
                val result: ApiResult<Any>? = if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else {
                    // Example: logged out, with the logout stored 1500 ms ago, gives 1.5 < 2, so
                    // the response is dropped; at 2500 ms it is 2.5 and is handled. A missing
                    // logout time defaults to 0, which makes the elapsed time huge, so nothing is
                    // dropped.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Ignore responses arriving within 2 seconds after a logout
                    if (!preferences.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // The error body stream is read once into a string. Gson parses it with a
                        // Date adapter; malformed JSON is caught and becomes null, and a null body
                        // string also yields null.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // A null result reaches no branch below, so busy is cleared here; the non-null
                // branches clear it themselves.
                if (result == null) validForm.formBusy(false)
                result?.let {
                    if (it.success == true) {
                        // Busy is cleared right after the signout request is enqueued, not when it
                        // completes.
                        requestUserSignout()
                        validForm.formBusy(false)
                    } else {
                        // A server error message takes priority over the general message; either
                        // is shown under the password field.
                        if(ServerApi.hasError(it)){
                            ServerApi.getErrorMessage(it)?.let { viewError(binding.editValue, binding.textError, it) }
                        }else{
                            ServerApi.getMessage(it)?.let { viewError(binding.editValue, binding.textError, it) }
                        }
                        validForm.formBusy(false)
                    }
                }
            }
        })
    }

    fun requestUserSignout() {
        // The Kakao unlink is fired with an empty callback and not awaited, so its outcome never
        // affects the server signout that follows.
        if(appUser.socialType == "Kakao") {
            UserApiClient.instance.unlink { }
        }

        val serverApi = ServerApi.getInstance(this).create(UserApi::class.java)

        // This request sets no busy state; a network failure only shows a toast and the user may
        // tap again.
        serverApi.signout().enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(this@UserSignOutActivity, getString(R.string.is_not_connected_notwork))
            }
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = this@UserSignOutActivity
                val result: ApiResult<Any>? = if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Ignore responses arriving within 2 seconds after a logout
                    if (!preferences.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // Unlike the password check, a null result here (401 or a dropped response) simply
                // does nothing.
                result?.let {
                    if (it.success == true) {
                        // The local logout and restart wait until the user dismisses the success
                        // message; finish closes this screen after the splash is started.
                        DialogUtils.message(this@UserSignOutActivity,"정상 탈퇴 처리 되었습니다.") { _, _ ->
                            SharedUtils.logout(this@UserSignOutActivity)
                            startSplash()
                            finish()
                        }
                    } else {
                        // Failure text is shown in a dialog rather than under the field,
                        // preferring the server error message when hasError reports one.
                        if(ServerApi.hasError(it)){
                            ServerApi.getErrorMessage(it)?.let { DialogUtils.message(this@UserSignOutActivity, it) }
                        }else{
                            ServerApi.getMessage(it)?.let { DialogUtils.message(this@UserSignOutActivity, it) }
                        }
                    }
                }
            }
        })
    }
}
