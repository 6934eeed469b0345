package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.api._model.VerifyData
import kr.fenlevel.helpme.api.auth.RegisterApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityEditBinding
import kr.fenlevel.helpme.dialog.GuideSnsUserDialog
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

/**
 * Single-field edit screen driven by intent extras. It returns the entered text as "value" with
 * RESULT_OK. After SMS authentication it also returns "code".
 */
class EditActivity: BaseActivity() {
    companion object {
        private const val EDIT_USER_PHONE_AUTH = 121
    }
    lateinit var binding: ActivityEditBinding
    var isUsePasswordText: Boolean = false
    var isUseTextLength: Boolean = false
    var openSmsAuthLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var validForm: ValidForm
    /**
     * Defaults to 20, so every non-date field is capped at 20 characters unless a positive
     * "length" extra overrides it.
     */
    var mTextLimit: Int = 20
    var mTextValue: String = ""
    var mSocialType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityEditBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initEditResultLauncher()

        val mTitle = intent.getStringExtra("title")
        val mSubTitle = intent.getStringExtra("subTitle")
        val mMessage = intent.getStringExtra("message")
        val mMessage2 = intent.getStringExtra("message2")
        val mJoinTitle = intent.getStringExtra("joinTitle")
        val mLabel = intent.getStringExtra("label")
        val mValue = intent.getStringExtra("value")
        val mInputType = intent.getStringExtra("inputType")
        val mButtonText = intent.getStringExtra("buttonText")
        val mSocialType = intent.getStringExtra("socialType")
        // A missing or non-positive "length" keeps the 20-character cap but does not turn on the
        // counter.
        val mTextLength: Int = intent.getIntExtra("length", 0)
        if(mTextLength > 0) {
            mTextLimit = mTextLength
            isUseTextLength = true
        }

        // Only the exact value "kakao" is kept. Any other social type leaves mSocialType empty,
        // which sends phone submits to requestCheckPhone instead of requestPhoneVerify.
        mSocialType?.let { if(it == "kakao") this.mSocialType = it }

        binding.editValue.visibility = View.VISIBLE
        binding.dateValue.visibility = View.GONE
        when(mInputType) {
            "email" -> { // 이메일
                binding.editValue.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            "phone" -> { // 전화번호
                binding.editValue.inputType = InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_VARIATION_PHONETIC
                // The formatter inserts the dashes that the phone regex in settingForm requires.
                binding.editValue.addTextChangedListener(KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country))
            }
            "name" -> { // 이름
                isUseTextLength = true
                binding.editValue.inputType = InputType.TYPE_CLASS_TEXT
            }
            "date" -> {// 날짜
                binding.editValue.visibility = View.GONE
                binding.dateValue.visibility = View.VISIBLE

                // The text field is gone for dates, so the save button is re-anchored below the
                // date picker.
                val constraints = ConstraintSet()
                constraints.clone(binding.constraintLayout)
                constraints.connect(binding.btnSave.id, ConstraintSet.TOP, binding.dateValue.id, ConstraintSet.BOTTOM, 0)
                constraints.applyTo(binding.constraintLayout)

                // The value must be in yyyy-MM-dd form. If parse returns null, the picker keeps
                // its default date and gets no change listener.
                if(!mValue.isNullOrEmpty()) {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
                    val mValueDate = dateFormat.parse(mValue)
                    if(mValueDate != null) {
                        val calendar = Calendar.getInstance()
                        calendar.time = mValueDate
                        binding.dateValue.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(
                            Calendar.DAY_OF_MONTH
                        )
                        ) { _,_, _, _ ->
                            binding.btnSave.isEnabled = true
                        }
                    }
                } else {
                    val calendar = Calendar.getInstance()
                    // With no preset value, the picker starts ten years before today.
                    calendar.add(Calendar.YEAR, -10)
                    binding.dateValue.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(
                        Calendar.DAY_OF_MONTH
                    )
                    ) { _,_, _, _ ->
                        binding.btnSave.isEnabled = true
                    }
                }
            }
            "number" -> binding.editValue.inputType = InputType.TYPE_CLASS_NUMBER // 숫자
            "password" -> {// 비밀번호
                isUsePasswordText = true
                binding.editValue.inputType = InputType.TYPE_CLASS_TEXT
                binding.switchPassword.visibility = View.VISIBLE
                binding.editValue.transformationMethod = PasswordTransformationMethod()
            }
            else -> {// else type
                isUseTextLength = true
                binding.editValue.inputType = InputType.TYPE_CLASS_TEXT
            }
        }

        // Dates skip the text setup and the validation form. Their save button is wired separately
        // below.
        if(mInputType != "date") {
            binding.editValue.hint = mLabel
            // The value is set before the length watcher is registered, so the explicit
            // updateTextLength call at the end of onCreate is what sizes the counter for it.
            binding.editValue.setText(mValue)
            // Always true here, since mTextLimit is either 20 or a positive extra.
            if(mTextLimit > 0) binding.editValue.filters = arrayOf(InputFilter.LengthFilter(mTextLimit))
            if(isUseTextLength) binding.textLength.visibility = View.VISIBLE
            mInputType?.let{ settingForm(mInputType) }
        }

        binding.joinTextTitle.text = mJoinTitle
        binding.textSubTitle.text = mSubTitle
        binding.textTitle.text = mTitle
        binding.textMessage.text = mMessage

        if(mMessage2.isNullOrEmpty()) binding.textMessage2.visibility = View.GONE
        else {
            binding.textMessage2.visibility = View.VISIBLE
            binding.textMessage2.text = mMessage2
        }


        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnClear.setOnClickListener {
            binding.editValue.setText("")
            binding.editValue.requestFocus()
            // The keyboard is shown 100 ms after focus is requested.
            binding.editValue.postDelayed({ showKeyboard(binding.editValue) }, 100)
        }

        binding.btnSave.text = mButtonText
        // Date saves bypass validation and return the picker's date directly.
        if(mInputType == "date") {
            binding.btnSave.setOnClickListener {
                finishActivity()
            }
        }

        binding.switchPassword.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                binding.editValue.transformationMethod = null
                binding.switchPassword.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.switch_track_selector_show))
            } else {
                binding.editValue.transformationMethod = PasswordTransformationMethod()
                binding.switchPassword.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.switch_track_selector_hide))
            }
        }

        binding.editValue.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                updateTextLength()
            }
        })
        // Runs for every input type, including when the picker is hidden.
        resizeDatePicker(binding.dateValue)

        // Sets the clear button and counter for the preset value.
        updateTextLength()
    }

    fun initEditResultLauncher() {
        // Only RESULT_OK from the SMS screen finishes this one. The field text is returned
        // together with the received code. A cancel leaves this screen open.
        openSmsAuthLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if(result.resultCode == RESULT_OK) {
                val data = result.data
                val authCode = data?.getStringExtra("code")
                val intent = Intent()
                intent.putExtra("value", binding.editValue.text.toString())
                intent.putExtra("code", authCode)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Reads inputType from the launching intent again rather than from a field.
     */
    fun finishActivity() {
        val intent = Intent()
        val mInputType = getIntent().getStringExtra("inputType")
        if(mInputType == "date") {
            // DatePicker months are 0-based, so month 0 is written as "01". Day 5 is padded to
            // "05".
            val date = String.format("%04d-%02d-%02d", binding.dateValue.year, binding.dateValue.month + 1, binding.dateValue.dayOfMonth)
            intent.putExtra("value", date)
        } else {
            intent.putExtra("value", binding.editValue.text.toString())
        }
        setResult(RESULT_OK, intent)
        finish()
    }


    /**
     * Relies on the spinner-mode layout: the first child is a LinearLayout whose first child holds
     * the NumberPickers. If the hierarchy differs, nothing changes. Exceptions are only printed.
     */
    fun resizeDatePicker(datePicker: DatePicker) {
        try {
            val mSpinners: LinearLayout? = (datePicker.getChildAt(0) as? LinearLayout)
            val mDateAndTimePaink = (mSpinners?.getChildAt(0) as? LinearLayout)

            if(mSpinners != null && mDateAndTimePaink != null) {
                mSpinners.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val pickerSum = mDateAndTimePaink.childCount
                for(i in 0 until pickerSum) {
                    val picker: NumberPicker? = mDateAndTimePaink.getChildAt(i) as? NumberPicker
                    // Each picker gets equal weight. Only the one at index 1 also gets getPx(20)
                    // side margins.
                    val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                    if(i == 1) {
                        params.setMargins(getPx(20), 0, getPx(20), 0)
                    }
                    picker?.layoutParams = params
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }


    fun updateTextLength() {
        val length = binding.editValue.text.length
        // For password fields the clear button's visibility is never toggled here.
        if(!isUsePasswordText) {
            binding.btnClear.visibility = if(length == 0) View.GONE else View.VISIBLE
        }

        // For example, 5 characters with the default limit shows "5 / 20".
        if(isUseTextLength) binding.textLength.text = String.format("%d / %d", length, mTextLimit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher registered in onCreate.
        openSmsAuthLauncher?.unregister()
    }

    /**
     * A 200 ms bounds change with an overshoot interpolator (tension 1), combined with a fade of
     * the same length.
     */
    private fun getDefaultTransition(): TransitionSet {
        val duration: Long = 200
        return TransitionSet().apply {
            addTransition(ChangeBounds().apply {
                interpolator = AnticipateOvershootInterpolator(1f)
                setDuration(duration)
            })
            addTransition(Fade().apply {
                setDuration(duration)
            })
        }
    }

    /**
     * Animates the view's end margin to the given pixel value.
     */
    private fun moveClearShowIcon(id: Int, dp: Int) {
        ConstraintSet().run {
            clone(binding.constraintLayout)
            setMargin(id, ConstraintSet.END, dp)
            TransitionManager.beginDelayedTransition(binding.constraintLayout, getDefaultTransition())
            applyTo(binding.constraintLayout)
        }
    }

    private fun movePasswordShowIcon(id: Int, dp: Int) {
        ConstraintSet().run {
            clone(binding.constraintLayout)
            setMargin(id, ConstraintSet.END, dp)
            TransitionManager.beginDelayedTransition(binding.constraintLayout, getDefaultTransition())
            applyTo(binding.constraintLayout)
        }
    }

    fun viewError(view: View, errorField: TextView, text: String) {
        // Acts only when the error is not already visible. A second error while one is shown does
        // not replace the text.
        if(errorField.visibility != View.VISIBLE) {
            val animToast: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_fade_in)
            view.isSelected = true
            errorField.startAnimation(animToast)
            errorField.text = text
            errorField.visibility = View.VISIBLE
        }
    }

    fun hiddenError(view: View, errorField: TextView) {
        // Acts only when the error is not already gone. This keeps the slide-out from replaying.
        if(errorField.visibility != View.GONE) {
            val animToast: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_out)
            view.isSelected = false
            errorField.startAnimation(animToast)
            errorField.visibility = View.GONE
        }
    }

    private fun settingForm(mInputType: String) {
        val binding = this.binding

        // The message object falls back from the hint to a generic word. The listed types override
        // both.
        var mHintText = "값을"
        if(binding.editValue.hint != null) mHintText = binding.editValue.hint.toString()
        when(mInputType) {
            "phone" -> mHintText = "휴대폰을"
            "email" -> mHintText = "이메일을"
            "date" -> mHintText = "날짜를"
            "number" -> mHintText = "값을"
            "password" -> mHintText = "비밀번호를"
            else -> { }
        }


        val editViews = arrayListOf(
            R.id.editValue,
        )
        validForm = ValidForm(this, editViews, R.id.btnSave)
        binding.editValue.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                val baseHandler = this@EditActivity.baseHandler
                // Checks the field's error 100 ms after each change. Real-time validation is
                // debounced by 300 ms, so the state read here can lag the latest text.
                baseHandler.postDelayed({
                    // Shift the icons further in while an error is shown
                    if(binding.editValue.error != null && binding.editValue.error?.isEmpty() != true) {
                        moveClearShowIcon(R.id.btnClear, resources.getDimension(R.dimen.space_x6).toInt())
                        movePasswordShowIcon(R.id.switchPassword, resources.getDimension(R.dimen.space_x6).toInt())
                    } else {
                        moveClearShowIcon(R.id.btnClear, resources.getDimension(R.dimen.space_x2).toInt())
                        movePasswordShowIcon(R.id.switchPassword, resources.getDimension(R.dimen.space_x2).toInt())
                    }
                }, 100)
            }
        })
        validForm.setForm(form {
            // Validation runs 300 ms after typing stops.
            useRealTimeValidation(300, true)
            if(mInputType != "date") {
                input(R.id.editValue, "editValue") {
                    when(mInputType) {
                        "phone" -> {
                            isNotEmpty().description("휴대전화를 입력해 주세요.")
                            // Accepts three digits starting with 01, then 3 or 4 digits, then 4
                            // digits, separated by dashes. Undashed digits fail.
                            matches("^01[0-9]\\-\\d{3,4}-\\d{4}$").description("휴대전화를 입력해 주세요.")
                        }
                        "email" -> isEmail().description("$mHintText 입력해 주세요.")
                        "password" -> {
                            isNotEmpty().description("비밀번호를 입력해 주세요.")
                            // Also capped at mTextLimit by the length filter, 20 by default.
                            length().atLeast(6).description("6글자 이상 입력해 주세요.")
                        }
                        else -> isNotEmpty().description("$mHintText 입력해 주세요.")
                    }
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if(errors.isNotEmpty()) {
                            viewError(view, binding.textError, errors[0].description)
                            // Only the password switch is moved here. The clear button shifts
                            // through the delayed watcher above.
                            movePasswordShowIcon(R.id.switchPassword, resources.getDimension(R.dimen.space_x6).toInt())
                        }
                    }
                }
            }
            submitWith(R.id.btnSave) {
                if(mInputType == "phone") {
                    // A non-empty mSocialType can only be "kakao" (see onCreate).
                    if(mSocialType != "") requestPhoneVerify()
                    else requestCheckPhone()
                } else if(mInputType == "email") {
                    requestCheckEmail()
                } else {
                    finishActivity()
                }
            }
        })
    }


    fun startSmsAuth() {
        val intent = Intent(this, UserSmsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val data = RegisterData(binding.editValue.text.toString())
        // Sent as Serializable so UserSmsActivity receives the number as RegisterData.
        intent.putExtra("data", data as Serializable)
        intent.putExtra("socialType", mSocialType)
        try {
            openSmsAuthLauncher?.launch(intent)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the number for a social-login user. A success result reports an existing account. Any
     * other result starts SMS authentication.
     */
    fun requestPhoneVerify() {
        val api = ServerApi.getInstance(this).create(RegisterApi::class.java)

        // Busy is cleared in both onFailure and onResponse. Every exit path must keep that.
        validForm.formBusy(true)
        this@EditActivity.hiddenError(binding.editValue, binding.textError)
        val textPhone: String = binding.editValue.text.toString()
        api.verifyPhone(textPhone).enqueue(object : Callback<ApiResult<VerifyData>?> {
            override fun onFailure(call: Call<ApiResult<VerifyData>?>, t: Throwable) {
                DialogUtils.toast(this@EditActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }

            override fun onResponse(
                call: Call<ApiResult<VerifyData>?>,
                response: Response<ApiResult<VerifyData>?>
            ) {
                val context: Context = this@EditActivity
                var result: ApiResult<VerifyData>? = null
                val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // A 401 leaves result null, so no message is shown. The logout and broadcast
                // happen only if the user is still marked as logged in.
                if(response.code() == 401) {
                    // Session expired: log out and notify listeners
                    if(prefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else {
                    // Ignore responses arriving within 2 seconds after a logout
                    val isRecentLogout = !prefs.getBoolean("user.isLogin", false) &&
                        (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if(!isRecentLogout) {
                        if(response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            // Error bodies are parsed as the same ApiResult shape. Malformed JSON
                            // yields null, and nothing is shown.
                            val errorBody = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorBody")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, VerifyData::class.java).type
                            result = try {
                                gson.fromJson<ApiResult<VerifyData>?>(errorBody, type)
                            } catch(e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }
                if(result != null) {
                    // Only an explicit true counts. A false or null success starts SMS
                    // authentication.
                    if(result.success == true) {
                        val mSocialType = result.data?.social_type
                        // Matches capitalised "Kakao" and "Apple", unlike the lowercase "kakao"
                        // extra. The local value is non-null here because it equals one of these
                        // literals.
                        if(mSocialType == "Kakao" || mSocialType == "Apple") showSnsUserMessage(mSocialType!!, textPhone)
                        else {
                            result.message?.let{ viewError(binding.editValue, binding.textError, it) }
                        }
                    } else {
                        // This branch is reached only when the server answered with a result whose
                        // success is not true.
                        startSmsAuth()
                    }
                }
                validForm.formBusy(false)
            }
        })
    }

    fun requestCheckPhone() {
        val api = ServerApi.getInstance(this).create(UserApi::class.java)

        validForm.formBusy(true)
        this@EditActivity.hiddenError(binding.editValue, binding.textError)
        val textPhone: String = binding.editValue.text.toString()
        api.checkPhone(textPhone).enqueue(object : Callback<ApiResult<Any>?> {
            override fun onFailure(call: Call<ApiResult<Any>?>, t: Throwable) {
                DialogUtils.toast(this@EditActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>?>,
                response: Response<ApiResult<Any>?>
            ) {
                val context: Context = this@EditActivity
                var result: ApiResult<Any>? = null
                val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                if(response.code() == 401) {
                    // Session expired: log out and notify listeners
                    if(prefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else {
                    // Ignore responses arriving within 2 seconds after a logout
                    val isRecentLogout = !prefs.getBoolean("user.isLogin", false) &&
                        (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if(!isRecentLogout) {
                        if(response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val errorBody = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorBody")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            result = try {
                                gson.fromJson<ApiResult<Any>?>(errorBody, type)
                            } catch(e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }
                if(result != null) {
                    // Only an explicit false shows an error. True or null continues to SMS
                    // authentication.
                    if(result.success == false) {
                        // Prefers the detailed error message and falls back to the general
                        // message. If the chosen one is null, nothing is shown.
                        if(ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let{ viewError(binding.editValue, binding.textError, it) }
                        } else {
                            ServerApi.getMessage(result)?.let{ viewError(binding.editValue, binding.textError, it) }
                        }
                    } else {
                        startSmsAuth()
                    }
                }
                validForm.formBusy(false)
            }

        })
    }

    fun showSnsUserMessage(socialType: String, textPhone: String) {
        // The dialog's action opens the sign-out page in a web view as a new task.
        val dialog = GuideSnsUserDialog(this, socialType, textPhone) {
            val url = ApiConfig.APP_SIGNOUT(this@EditActivity)
            val intent = Intent(applicationContext, WebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("title", "회원탈퇴")
            intent.putExtra("disableChangeTitle", true)
            intent.putExtra("isWhiteHeader", true)
            intent.putExtra("isDisabledFullScreen", true)
            intent.putExtra("url", url)
            startActivity(intent)
        }
        dialog.setCanceledOnTouchOutside(false)
        // The dialog can only be closed through its own controls.
        dialog.setCancelable(false)
        dialog.show()
    }

    fun requestCheckEmail() {
        val api = ServerApi.getInstance(this).create(UserApi::class.java)

        validForm.formBusy(true)
        this@EditActivity.hiddenError(binding.editValue, binding.textError)
        api.checkEmail(binding.editValue.text.toString()).enqueue(object : Callback<ApiResult<Any>?> {
            override fun onFailure(call: Call<ApiResult<Any>?>, t: Throwable) {
                DialogUtils.toast(this@EditActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }

            override fun onResponse(
                call: Call<ApiResult<Any>?>,
                response: Response<ApiResult<Any>?>
            ) {
                val context: Context = this@EditActivity
                var result: ApiResult<Any>? = null
                val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                if(response.code() == 401) {
                    // Session expired: log out and notify listeners
                    if(prefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else {
                    // Ignore responses arriving within 2 seconds after a logout
                    val isRecentLogout = !prefs.getBoolean("user.isLogin", false) &&
                        (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if(!isRecentLogout) {
                        if(response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val errorBody = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorBody")
                            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            result = try {
                                gson.fromJson<ApiResult<Any>?>(errorBody, type)
                            } catch(e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                }
                if(result != null) {
                    // Same error handling as the phone check. Any other success value returns the
                    // email through finishActivity.
                    if(result.success == false) {
                        if(ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let{ viewError(binding.editValue, binding.textError, it) }
                        } else {
                            ServerApi.getMessage(result)?.let{ viewError(binding.editValue, binding.textError, it) }
                        }
                    } else {
                        finishActivity()
                    }
                }
                validForm.formBusy(false)
            }

        })
    }
}
