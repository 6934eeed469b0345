/*
 * Runs the login screen: the "type" extra picks a phone or email form, which is checked in real
 * time and then sent to the server. A successful login stores the access token, sends the device
 * data, saves the returned user data and starts and binds SyncService; once the service connects,
 * startApp opens the next screen and closes this one. validForm is shared by every step: it is set
 * busy when a request starts, and each failure path either frees it at once or after 2 seconds.
 * When login ends in a failure or a rejected result, SharedUtils.logout is also called.
 */
package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.LoginData
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.auth.LoginApi
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.databinding.ActivityLoginBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.KoreaPhoneNumberFormattingTextWatcher
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DeviceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {
    /**
     * Inflated in onCreate before any other use; every method here reads views through it.
     */
    lateinit var binding: ActivityLoginBinding
    /**
     * Replaced in onCreate by the "type" extra, which may be null; any value other than "phone",
     * null included, takes the email branches at login, although only "email" gets the email label
     * and check.
     */
    private var inputType: String? = "phone"
    /**
     * Built in settingForm; the login methods and all response handlers call formBusy on it, so
     * they rely on settingForm having run first.
     */
    private lateinit var validForm: ValidForm

    /**
     * Holds the bound service only between onServiceConnected and onDestroy.
     */
    var syncServcie: SyncService? = null
    var isBound = false

    /**
     * Binding this connection drives the last step of login: sync is started on the service and
     * then startApp leaves the screen. isBound is set only after startApp has already asked to
     * finish the activity.
     */
    private val syncConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes the binder comes from SyncService; any other binder type would
            // throw ClassCastException here.
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            syncServcie?.sync()

            startApp()
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // These base-class flags are set before super.onCreate so they are already in place while
        // the base onCreate runs.
        clearFocusWhenWhiteSpaceTapped = true
        isNoUseLockScreen = true
        isNoUseLogoutCheck = true
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Marks that the user field was filled from the intent, for email as well as phone; it
        // decides at the end of onCreate which field gets focus.
        var isPhone = false
        inputType = intent.getStringExtra("type")

        if(inputType == "phone") {
            binding.editUserLabel.text = "휴대폰 번호"
            binding.editUser.hint = "- 빼고 숫자만 입력"
            // Locale.KOREA.country is "KR"; the watcher formats digits as they are typed, which
            // the hyphen-based pattern in settingForm needs.
            binding.editUser.addTextChangedListener(KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country))
            binding.editUser.inputType = InputType.TYPE_CLASS_PHONE
            // A number passed in is placed in the field and focus moves to the password field.
            intent.getStringExtra("phone")?.let {
                binding.editUser.setText(it)
                isPhone = true
                binding.editPassword.requestFocus()
                // The keyboard request is posted 100 ms later on the view's queue instead of
                // running at once.
                binding.editPassword.postDelayed({ showKeyboard(binding.editUser) }, 100)
            }
        }
        else if(inputType == "email") {
            binding.editUserLabel.text = "이메일 주소"
            binding.editUser.hint = "@ 포함한 전체 입력"
            binding.editUser.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // Same prefill path as the phone branch, keyed on the "email" extra.
            intent.getStringExtra("email")?.let {
                binding.editUser.setText(it)
                isPhone = true
                binding.editPassword.requestFocus()
                binding.editPassword.postDelayed({ showKeyboard(binding.editUser) }, 100)
            }
        }

        intent.getBooleanExtra("isFirstRegister", false)


        // Creates validForm and the form's watchers; the handlers below only call login later,
        // after this has run.
        settingForm()

        // IME Done on the password field calls the login method directly; returning false leaves
        // the action unconsumed, so the default handling still runs.
        binding.editPassword.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                if(inputType == "phone") loginPhone()
                else loginEmail()
            }
            false
        }

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        binding.btnNotLogin.setOnClickListener {
            // The current type and whatever is typed in the user field are forwarded so the next
            // screen receives them.
            val intent = Intent(this, FindPasswordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("type", inputType)
            intent.putExtra("field", binding.editUser.text.toString())
            startActivity(intent)
        }
        binding.btnClear.setOnClickListener {
            binding.editUser.setText("")
            binding.editUser.requestFocus()
            binding.editUser.postDelayed({ showKeyboard(binding.editUser) }, 100)
        }
        // Keeps the clear button's visibility matched to the text; the call after it covers text
        // that was set before the watcher was added.
        binding.editUser.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateTextLength()
            }
        })
        updateTextLength()

        binding.switchPassword.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                // A null transformation shows the password as plain text; the drawable is swapped
                // to match the state.
                binding.editPassword.transformationMethod = null
                binding.switchPassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_show)
            } else {
                binding.editPassword.transformationMethod = PasswordTransformationMethod()
                binding.switchPassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_hide)
            }
        }
        // Focus goes to the user field only when nothing was prefilled.
        if(!isPhone) {
            binding.editUser.requestFocus()
            binding.editUser.postDelayed({ showKeyboard(binding.editUser) }, 100)
        }
    }

    /**
     * Shows the clear button for any non-empty text and hides it for empty text; for example ""
     * has length 0 and gives GONE, while "0" gives VISIBLE.
     */
    fun updateTextLength() {
        binding.btnClear.visibility = if(binding.editUser.text?.length != 0) View.VISIBLE else View.GONE
    }

    /**
     * Builds a 200 ms bounds change with an anticipate-overshoot curve of tension 1 and a 200 ms
     * fade; a TransitionSet plays its transitions together unless told otherwise.
     */
    private fun getDefaultTransition() : TransitionSet? {
        val transitionSet = TransitionSet()
        val bounds = ChangeBounds()
        bounds.interpolator = AnticipateOvershootInterpolator(1f)
        bounds.duration = 200
        transitionSet.addTransition(bounds)

        val fade = Fade()
        fade.duration = 200
        transitionSet.addTransition(fade)
        return transitionSet
    }

    /**
     * Copies the layout's current constraints, changes only the END margin of the given view, and
     * applies them; beginDelayedTransition must come before applyTo, or the change happens without
     * animation.
     */
    private fun moveClearShowIcon(id: Int, marginSize: Int) {
        val cs = ConstraintSet()
        val constraintLayout = binding.constraintLayout

        cs.clone(constraintLayout)
        cs.setMargin(id, ConstraintSet.END, marginSize)

        TransitionManager.beginDelayedTransition(constraintLayout, getDefaultTransition())
        cs.applyTo(constraintLayout)
    }

    /**
     * Same clone, margin change and animated apply as moveClearShowIcon, used for the password
     * visibility switch.
     */
    private fun movePasswordShowIcon(id: Int, marginSize: Int) {
        val cs = ConstraintSet()
        val constraintLayout = binding.constraintLayout

        cs.clone(constraintLayout)
        cs.setMargin(id, ConstraintSet.END, marginSize)

        TransitionManager.beginDelayedTransition(constraintLayout, getDefaultTransition())
        cs.applyTo(constraintLayout)
    }

    fun settingForm() {
        // These are the two inputs ValidForm watches, together with the login button it controls.
        val ids = ArrayList<Int>().apply {
            this.add(R.id.editUser)
            this.add(R.id.editPassword)
        }
        this.validForm = ValidForm(this, ids, R.id.btnLogin)

        // On every edit of the user field, the clear button's end margin is set to space_x2 again
        // through the animated transition.
        binding.editUser.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                moveClearShowIcon(R.id.btnClear, resources.getDimension(R.dimen.space_x2).toInt())
            }
        })
        binding.editPassword.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 100 ms after each password edit the field's error text is read: a non-empty
                // error moves the switch to the space_x6 margin, and no error puts it back to
                // space_x2.
                baseHandler.postDelayed({
                    if(binding.editPassword.error != null && binding.editPassword.error != null && binding.editPassword.error!!.isNotEmpty()) {
                        movePasswordShowIcon(R.id.switchPassword, resources.getDimension(R.dimen.space_x6).toInt())
                    } else {
                        movePasswordShowIcon(R.id.switchPassword, resources.getDimension(R.dimen.space_x2).toInt())
                    }
                }, 100)
            }
        })

        validForm.setForm(
            this.form {
                useRealTimeValidation(300, true) // Still enables/disables the submit button in real time
                input(R.id.editUser, "editUser") {
                    isNotEmpty().description(if(inputType == "phone") "휴대전화를 입력해 주세요." else "이메일을 입력해 주세요.")
                    // The pattern needs hyphens, so "010-1234-5678" and "011-123-4567" pass, but
                    // "01012345678" fails unless the formatting watcher has added them.
                    if(inputType == "phone") matches("^01[0-9]\\-\\d{3,4}-\\d{4}$").description("휴대전화를 입력해 주세요.")
                    if(inputType == "email") isEmail().description("이메일을 입력해 주세요.")
                    // Only the first error's description is shown; the text, the slide animation
                    // and the selected state change only when the label moves between hidden and
                    // shown, so repeat failures do not restart the animation.
                    onErrors { view, errors ->
                        // Called whenever validation fails or passes on this field
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) {
                            if(binding.phoneError.textError.visibility != View.VISIBLE) {
                                val anim = android.view.animation.AnimationUtils.loadAnimation(this@LoginActivity, R.anim.slide_down_fade_in)
                                view.isSelected = true
                                binding.phoneError.textError.startAnimation(anim)
                                binding.phoneError.textError.text = errors[0].description
                                binding.phoneError.textError.visibility = View.VISIBLE
                            }
                        } else {
                            if(binding.phoneError.textError.visibility != View.GONE) {
                                val anim = android.view.animation.AnimationUtils.loadAnimation(this@LoginActivity, R.anim.slide_up_fade_out)
                                view.isSelected = false
                                binding.phoneError.textError.startAnimation(anim)
                                binding.phoneError.textError.visibility = View.GONE
                            }
                        }
                    }
                }
                input(R.id.editPassword, "editPassword") {
                    isNotEmpty().description("비밀번호를 입력해 주세요.")
                    // Counts characters: "12345" fails with the length message, "123456" passes.
                    length().atLeast(6).description("6글자 이상 입력해 주세요.")

                    // Unlike the user field, the message text is refreshed on every failure, so
                    // switching from the empty rule to the length rule updates a label that is
                    // already shown.
                    onErrors { view, errors ->
                        // Called whenever validation fails or passes on this field
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) {
                            binding.passwordError.textError.text = errors[0].description
                            if(binding.passwordError.textError.visibility != View.VISIBLE) {
                                val anim = android.view.animation.AnimationUtils.loadAnimation(this@LoginActivity, R.anim.slide_down_fade_in)
                                view.isSelected = true
                                binding.passwordError.textError.startAnimation(anim)
                                binding.passwordError.textError.text = errors[0].description
                                binding.passwordError.textError.visibility = View.VISIBLE
                            }
                        } else {
                            if(binding.passwordError.textError.visibility != View.GONE) {
                                val anim = android.view.animation.AnimationUtils.loadAnimation(this@LoginActivity, R.anim.slide_up_fade_out)
                                view.isSelected = false
                                binding.passwordError.textError.startAnimation(anim)
                                binding.passwordError.textError.visibility = View.GONE
                            }
                        }
                    }
                }
                // Runs only when every rule passes, and picks the endpoint the same way as the IME
                // Done handler.
                submitWith(R.id.btnLogin) { _ ->
                    if(inputType == "phone") loginPhone()
                    else loginEmail()
                }
            }
        )
    }

    /**
     * Marks the form busy before sending; responseFailure or responseSuccess decides later whether
     * and when it is freed again.
     */
    fun loginPhone() {
        val serverApi = ServerApi.getInstance(this).create(LoginApi::class.java)
        validForm.formBusy(true)
        // The text is sent as shown, hyphens included; Retrofit runs these callbacks on Android's
        // main thread, so views can be touched directly.
        serverApi.login(binding.editUser.text.toString(), binding.editPassword.text.toString()).enqueue(object : Callback<ApiResult<LoginData>?>{
            override fun onFailure(call: Call<ApiResult<LoginData>?>, t: Throwable) {
                DialogUtils.toast(this@LoginActivity, getString(R.string.is_not_connected_notwork))
                responseFailure(t)
            }

            override fun onResponse(call: Call<ApiResult<LoginData>?>, response: Response<ApiResult<LoginData>?>) {
                responseSuccess(response)
            }

        })
    }

    /**
     * Same flow as loginPhone, but sent to the email login endpoint.
     */
    fun loginEmail() {
        val serverApi = ServerApi.getInstance(this).create(LoginApi::class.java)
        validForm.formBusy(true)
        serverApi.loginEmail(binding.editUser.text.toString(), binding.editPassword.text.toString()).enqueue(object : Callback<ApiResult<LoginData>?>{
            override fun onFailure(call: Call<ApiResult<LoginData>?>, t: Throwable) {
                DialogUtils.toast(this@LoginActivity, getString(R.string.is_not_connected_notwork))
                responseFailure(t)
            }

            override fun onResponse(call: Call<ApiResult<LoginData>?>, response: Response<ApiResult<LoginData>?>) {
                responseSuccess(response)
            }

        })
    }

    /**
     * The form is freed only after 2 s, and only if the activity is not finishing, while
     * SharedUtils.logout runs right away.
     */
    fun responseFailure(t: Throwable) {
        LogApp.d("LoginActivity", t.toString())
        baseHandler.postDelayed({
            if(!isFinishing) {
                validForm.formBusy(false)
            }
        }, 2000)
        SharedUtils.logout(this@LoginActivity)
    }

    fun responseSuccess(response: Response<ApiResult<LoginData>?>) {
        val context: Context = this
        // A 401 returns null, so the result handling below only re-enables the form. The logout
        // broadcast is sent only if the stored flag still says logged in.
        val result: ApiResult<LoginData>? = if(response.code() == 401) {
            if(PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val statusIntent = Intent("LOGIN_STATUS")
                statusIntent.putExtra("isLogin", false)
                context.sendBroadcast(statusIntent)
            }
            null
        } else {
            // Worked case: with user.isLogin false and a logout stored 1500 ms ago, 1500 / 1000f =
            // 1.5 < 2, so the result is null; at 2500 ms the gap is 2.5 and the response is used.
            // With no stored time the default 0 makes the gap huge, so the check never trips.
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // Responses arriving within 2 seconds after a logout are ignored
            if(!defaultSharedPreferences.getBoolean("user.isLogin", false) &&
                (System.currentTimeMillis() - defaultSharedPreferences.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                null
            } else if(response.isSuccessful) {
                LogApp.d("ServiceApi", "body : " + response.body())
                response.body()
            } else {
                // The error body is read as a string and parsed into the same ApiResult shape, so
                // server messages on error statuses still reach the dialogs below; text that is
                // not JSON throws JsonSyntaxException and becomes null.
                val s = response.errorBody()?.string()
                LogApp.d("ServiceApi", "error : $s")
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                // The full ApiResult<LoginData> type is built at runtime because the generic
                // argument is erased and a plain class would not carry it to Gson.
                val type = TypeToken.getParameterized(ApiResult::class.java, LoginData::class.java).type
                try {
                    gson.fromJson<ApiResult<LoginData>>(s, type)
                } catch(e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
            }
        }

        if(result != null) {
            // Comparing to true means a null success flag is handled as a failure.
            if(result.success == true) {
                val data = result.data
                if(data != null && data.access_token != null) {
                    // The token is written before the device update request is sent, and that
                    // request continues the login with the form still busy.
                    SharedUtils.put(prefs, "auth.access_token", data.access_token ?: "")

                    deviceUpdateAndResponseUserData()
                } else {
                    // A success without a token is handled like a failed login: toast, logout, and
                    // the form freed after 2 s.
                    DialogUtils.toast(context, "로그인 토큰 정보가 없습니다.")
                    SharedUtils.logout(context)
                    baseHandler.postDelayed({
                        if(!isFinishing) {
                            validForm.formBusy(false)
                        }
                    }, 2000)
                }
            } else {
                // The error message is used when ServerApi reports an error, otherwise the general
                // message; a null message shows no dialog.
                if(ServerApi.hasError(result)) {
                    ServerApi.getErrorMessage(result)?.let { msg ->
                        DialogUtils.message(context, msg)
                    }
                } else {
                    ServerApi.getMessage(result)?.let { msg ->
                        DialogUtils.message(context, msg)
                    }
                }
                SharedUtils.logout(context)
                baseHandler.postDelayed({
                    if(!isFinishing) {
                        validForm.formBusy(false)
                    }
                }, 2000)
            }
        } else {
            // A null result (401, the window after logout, or an unreadable error body) shows
            // nothing and only frees the form after 2 s.
            baseHandler.postDelayed({
                if(!isFinishing) {
                    validForm.formBusy(false)
                }
            }, 2000)
        }
    }

    fun deviceUpdateAndResponseUserData() {
        // Sends DeviceUtils.getDeviceData; the result comes back as user data and goes to
        // responseDeviceUpdateSuccess.
        val serverApi = ServerApi.getInstance(this).create(DeviceApi::class.java)
        serverApi.update(DeviceUtils.getDeviceData(this)).enqueue(object : Callback<ApiResult<UserData>?>{
            override fun onFailure(call: Call<ApiResult<UserData>?>, t: Throwable) {
                DialogUtils.toast(this@LoginActivity, getString(R.string.is_not_connected_notwork))
                // This path re-enables the form after the same 2 s delay used elsewhere.
                baseHandler.postDelayed({
                    if(!isFinishing) {
                        validForm.formBusy(false)
                    }
                }, 2000)
                // Login is undone here because the token saved earlier was kept without finishing
                // the device step.
                SharedUtils.logout(this@LoginActivity)

            }

            override fun onResponse(call: Call<ApiResult<UserData>?>, response: Response<ApiResult<UserData>?>) {
                responseDeviceUpdateSuccess(response)
            }

        })
    }

    /**
     * Follows the same 401, logout-window and error-body steps as responseSuccess, typed for
     * UserData.
     */
    fun responseDeviceUpdateSuccess(response: Response<ApiResult<UserData>?>) {
        val context: Context = this
        val result: ApiResult<UserData>? = if(response.code() == 401) {
            if(PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val statusIntent = Intent("LOGIN_STATUS")
                statusIntent.putExtra("isLogin", false)
                context.sendBroadcast(statusIntent)
            }
            null
        } else {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // Responses arriving within 2 seconds after a logout are ignored
            if(!defaultSharedPreferences.getBoolean("user.isLogin", false) &&
                (System.currentTimeMillis() - defaultSharedPreferences.getLong("user.logout.time", 0L)) / 1000f < 2f) {
                null
            } else if(response.isSuccessful) {
                LogApp.d("ServiceApi", "body : " + response.body())
                response.body()
            } else {
                val s = response.errorBody()?.string()
                LogApp.d("ServiceApi", "error : $s")
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                val type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                try {
                    gson.fromJson<ApiResult<UserData>>(s, type)
                } catch(e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
            }
        }

        if(result != null) {
            if(result.success == true) {
                // User data is saved only when present, but startSyncService runs on any
                // successful result, even with null data.
                result.data?.apply {
                    SharedUtils.login(context, this)
                }
                startSyncService()
            } else {
                if(ServerApi.hasError(result)) {
                    ServerApi.getErrorMessage(result)?.let { msg ->
                        DialogUtils.message(context, msg)
                    }
                } else {
                    ServerApi.getMessage(result)?.let { msg ->
                        DialogUtils.message(context, msg)
                    }
                }
                SharedUtils.logout(context)
                // In this branch the form is freed at once rather than after the 2 s delay used by
                // the other failure paths.
                validForm.formBusy(false)
            }
        } else {
            baseHandler.postDelayed({
                if(!isFinishing) {
                    validForm.formBusy(false)
                }
            }, 2000)
        }
    }

    /**
     * The service is started only when ServiceUtils says it is not running, then always bound with
     * BIND_AUTO_CREATE; the login flow continues in onServiceConnected.
     */
    private fun startSyncService() {
        val serviceIntent = Intent(this, SyncService::class.java)
        if(!ServiceUtils.isServiceRunning(this, SyncService::class.java)) {
            startService(serviceIntent)
        }
        bindService(serviceIntent, syncConnection, Context.BIND_AUTO_CREATE)
    }

    fun startApp() {
        // The in-memory login flag is set before choosing the next screen.
        appUser.isLogin = true

        val intent: Intent
        // MainActivity is chosen only when every permission, power-saver and background check
        // passes; && stops at the first false, so later checks are then skipped and
        // CheckPermissionActivity opens.
        if(permission.isGrantAll(permission.getCheckGrantAllNeedPermissions()) &&
            PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON &&
            PowerSaverHelper.getWhitlistDataRestricted(this) &&
            permission.isLocationPermission && permission.isBackgroundPermission && permission.isIgnoreBatteryOptimizations() && permission.isCheckOverlayPermission()
        ) {
            intent = Intent(this, MainActivity::class.java)
        } else {
            intent = Intent(this, CheckPermissionActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // NEW_TASK with CLEAR_TASK removes the existing task's activities, so Back cannot return
        // to this login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        try {
            // unbindService throws IllegalArgumentException when this connection was never bound,
            // as when the user leaves before login completes; the catch keeps onDestroy running.
            unbindService(syncConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("Splash", "Error Unbinding Service.")
        }
        syncServcie = null
        super.onDestroy()
    }
}
