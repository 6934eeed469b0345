/*
 * Lets a user request a password reset by entering an account name plus either a phone number or
 * an email address. onCreate reads the "type" and "field" extras to pick the radio button and
 * prefill the contact field, then settingForm builds a validation form over the two inputs whose
 * submit button calls requestFindPassword. Switching the radio button clears the contact field,
 * swaps its label, hint, input type and phone formatter, and rebuilds the form so the rules match.
 * requestFindPassword sends name, contact and type, keeps the form busy until a reply or failure
 * arrives, and shows the server's message, closing the screen once a success dialog is dismissed.
 */
package kr.fenlevel.helpme

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.auth.LoginApi
import kr.fenlevel.helpme.databinding.ActivityFindPasswordBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.KoreaPhoneNumberFormattingTextWatcher
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindPasswordActivity : BaseActivity() {
    private lateinit var validForm:  ValidForm
    /**
     * One shared watcher instance, so setEmailForm can remove exactly the object that setPhoneForm
     * attached.
     */
    private val editPhoneWatcher = KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country)
    lateinit var binding: ActivityFindPasswordBinding

    /**
     * These defaults are overwritten in onCreate by getStringExtra, which yields null when the
     * extra is absent.
     */
    private var inputType: String? = "phone"
    private var extraField: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityFindPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setDisplayShowTitleEnabled(false)
        ab?.setDisplayShowCustomEnabled(true)


        //전달된 인텐트 확인
        inputType = intent.getStringExtra("type")
        extraField = intent.getStringExtra("field")


        // With a type other than "phone" or "email", nothing is checked here and the layout's
        // default selection stands; settingForm then treats anything but radioEmail as phone.
        if(inputType == "phone") {
            binding.radioGroupPassword.check(R.id.radioPhone)
            setPhoneForm()
        }
        else if(inputType == "email") {
            binding.radioGroupPassword.check(R.id.radioEmail)
            setEmailForm()
        }

        // Any non-null "field" extra is copied into the contact field, and focus moves to the name
        // field so the user can continue from there.
        if(extraField != null) {
            binding.editTextSend.setText(extraField)
            binding.editTextNickname.requestFocus()
        }

        settingForm()

        // Registered after the initial check so that selecting the radio button from the intent
        // does not clear the prefilled contact text.
        binding.radioGroupPassword.setOnCheckedChangeListener { _, resId ->
            binding.editTextSend.setText("")
            when(resId) {
                R.id.radioEmail -> { setEmailForm() }
                R.id.radioPhone -> { setPhoneForm() }
            }
            settingForm()
        }

        binding.btnNicknameNotice.setOnClickListener {
            DialogUtils.message(this@FindPasswordActivity, "사용중인 계정의 이름을 정확히 입력해 주세요.\n비밀번호 재설정 검증을 위하여 사용됩니다.\n기억이 나지 않으신다면 1600-0000로 전화주세요.")
        }

        // Both inquiry buttons catch ActivityNotFoundException, which startActivity throws when no
        // installed app handles the intent, and show a message instead.
        binding.btnKakaoInquiry.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://pf.kakao.com/_example/chat")))
            } catch (e: ActivityNotFoundException) {
                DialogUtils.message(this@FindPasswordActivity, "설치된 인터넷 앱이 없습니다. 설치후 다시 시도해 주세요.")
            }
        }
        binding.btnTelInquiry.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:1600-0000")))
            } catch (e: ActivityNotFoundException) {
                DialogUtils.message(this@FindPasswordActivity, "전화를 걸 수 있는 앱이 없습니다. 1600-0000로 전화주세요.")
            }
        }
    }

    fun setPhoneForm() {
        binding.textViewSend.text = "휴대폰 번호"
        binding.editTextSend.hint = "- 빼고 숫자만 입력"
        binding.editTextSend.inputType = InputType.TYPE_CLASS_PHONE
        // The formatter reshapes typed digits as a Korean phone number, which the hyphenated
        // pattern in settingForm depends on.
        binding.editTextSend.addTextChangedListener(editPhoneWatcher)
    }

    fun setEmailForm() {
        val textSubColor = ContextCompat.getColor(this, R.color.textSub)
        val sub = SpannableStringBuilder()
        sub.append("이메일 주소 ")
        // the part in parentheses is shown smaller and in the sub text color
        val start = sub.length
        sub.append("(가입한 이메일 주소)")
        sub.setSpan(ForegroundColorSpan(textSubColor), start, sub.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The true flag makes 14 a dp value rather than pixels.
        sub.setSpan(AbsoluteSizeSpan(14, true), start, sub.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textViewSend.text = SpannedString(sub)
        binding.editTextSend.hint = "@ 포함한 전체 입력"
        binding.editTextSend.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Removed so email text is not rewritten as a phone number.
        binding.editTextSend.removeTextChangedListener(editPhoneWatcher)
    }

    fun settingForm() {
        val formIds = arrayListOf(R.id.editTextSend, R.id.editTextNickname)
        // The rule set is fixed when the form is built, which is why the radio listener calls
        // settingForm again after each switch.
        val formType = when(binding.radioGroupPassword.checkedRadioButtonId) {
            R.id.radioEmail -> "email"
            else -> "phone"
        }

        validForm = ValidForm(this@FindPasswordActivity, formIds, R.id.btnAction)

        // Typing in the field hides a visible error with a slide-up animation and clears the
        // selected state that the onErrors handler set.
        binding.editTextSend.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val view =  binding.sendError.textError
                if (view.isVisible) {
                    val ani = AnimationUtils.loadAnimation(this@FindPasswordActivity, R.anim.slide_up_fade_out)
                    binding.editTextSend.isSelected = false
                    binding.sendError.textError.startAnimation(ani)
                    binding.sendError.textError.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

        })
        binding.editTextNickname.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val view =  binding.nameError.textError
                if (view.isVisible) {
                    val ani = AnimationUtils.loadAnimation(this@FindPasswordActivity, R.anim.slide_up_fade_out)
                    binding.editTextNickname.isSelected = false
                    binding.nameError.textError.startAnimation(ani)
                    binding.nameError.textError.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

        })

        validForm.setForm(null)
        validForm.setForm(
            form {
                input(R.id.editTextSend, "editTextSend") {
                    if(formType == "phone") {
                        isNotEmpty().description("휴대전화를 입력해 주세요.")
                        // Requires 01, one digit, then groups of 3 or 4 and 4 digits joined by
                        // hyphens: 010-1234-5678 passes, while 01012345678 fails unless the
                        // formatter has inserted the hyphens.
                        matches("^01[0-9]\\-\\d{3,4}-\\d{4}$").description("휴대전화를 입력해 주세요.")
                    }
                    else if(formType == "email") {
                        isNotEmpty().description("이메일을 입력해 주세요.")
                        isEmail().description("올바른 이메일을 입력해 주세요.")
                    }
                    // Only the first error's description is shown; the visibility check keeps the
                    // slide-in animation from replaying while an error is already on screen.
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if(errors.isNotEmpty() && !binding.sendError.textError.isVisible) {
                            val ani = AnimationUtils.loadAnimation(this@FindPasswordActivity, R.anim.slide_down_fade_in)
                            view.isSelected = true
                            binding.sendError.textError.startAnimation(ani)
                            binding.sendError.textError.text = errors[0].description
                            binding.sendError.textError.visibility = View.VISIBLE
                        }
                    }
                }
                input(R.id.editTextNickname, "editTextNickname") {
                    isNotEmpty().description("이름을 입력해 주세요.")
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if(errors.isNotEmpty() && !binding.nameError.textError.isVisible) {
                            val ani = AnimationUtils.loadAnimation(this@FindPasswordActivity, R.anim.slide_down_fade_in)
                            view.isSelected = true
                            binding.nameError.textError.startAnimation(ani)
                            binding.nameError.textError.text = errors[0].description
                            binding.nameError.textError.visibility = View.VISIBLE
                        }
                    }
                }
                // Submission runs only when both inputs pass their rules.
                submitWith(R.id.btnAction) {
                    requestFindPassword()
                }
            }
        )
    }

    fun requestFindPassword() {
        // The Retrofit service is created anew for each request.
        val apiServer =  ServerApi.getInstance(this).create(LoginApi::class.java)
        // Read from the radio group at send time, using the same email-or-phone rule as the form.
        val codeType = if(binding.radioGroupPassword.checkedRadioButtonId == R.id.radioEmail) "email" else "phone"
        // Paired with formBusy(false) in onFailure and at the end of onResponse.
        validForm.formBusy(true)
        apiServer.resetPassword(
            binding.editTextNickname.text.toString(),
            binding.editTextSend.text.toString(),
            codeType
        ).enqueue(
            object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    DialogUtils.toast(this@FindPasswordActivity, getString(R.string.is_not_connected_notwork))
                    LogApp.d("FindPasswordActivity", t.toString())
                    validForm.formBusy(false)
                }
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    // Assigned from the activity itself, so it is not null and the let blocks
                    // below run.
                    val context: Context? = this@FindPasswordActivity
                    // A 401 yields no result, so no dialog appears; if the stored login flag is
                    // true, saved login data is dropped and a LOGIN_STATUS broadcast with isLogin
                    // false is sent.
                    val r: ApiResult<Any>? = when (response.code()) {
                        401 -> {
                            context?.let {
                                val sp = PreferenceManager.getDefaultSharedPreferences(it.applicationContext)
                                val isLogin = sp.getBoolean("user.isLogin", false)
                                if (isLogin) {
                                    //login info expired, remove saved info
                                    SharedUtils.logout(it, false)
                                    val intent = Intent("LOGIN_STATUS")
                                    intent.putExtra("isLogin", false)
                                    it.sendBroadcast(intent)
                                }
                            }
                            null
                        }
                        else -> {
                            // ignore responses arriving within 2 seconds after logout
                            var _r: ApiResult<Any>? = null
                            val sp = context?.let { PreferenceManager.getDefaultSharedPreferences(it.applicationContext) }
                            // The body is read when there are no preferences, when the user is
                            // logged in, or when at least 2 seconds have passed since the stored
                            // logout time. Example: logged out 1500 ms ago gives 1.5, under 2, so
                            // the result stays null and nothing is shown; a missing logout time
                            // defaults to 0, giving a very large elapsed value that passes.
                            if (sp == null || sp.getBoolean("user.isLogin", false) || ((System.currentTimeMillis() - sp.getLong("user.logout.time", 0)) / 1000F) >= 2F) {
                                if (response.isSuccessful) {
                                    LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                                    _r = response.body()
                                } else {
                                    // Error responses are parsed with the same ApiResult shape, so
                                    // the server's failure message can be shown like a success
                                    // message.
                                    val err = response.errorBody()?.string()
                                    LogApp.d("ServiceApi", "error : ${err}")

                                    val gson =
                                        GsonBuilder()
                                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                            .create()
                                    // The parameterized type lets Gson build ApiResult with an Any
                                    // payload instead of losing the generic argument.
                                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                    // Malformed error JSON is logged and turned into a null
                                    // result, which shows no dialog.
                                    _r = try {
                                        gson.fromJson(err, type)
                                    } catch (e: JsonSyntaxException) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            }
                            _r
                        }
                    }

                    // On success, pressing the dialog button finishes the activity; on failure the
                    // dialog only informs and the user stays on the form to retry.
                    r?.let {
                        if (it.success!!) {
                            DialogUtils.message(this@FindPasswordActivity, it.message!!)
                                { _, _ -> finish() }
                        } else DialogUtils.message(this@FindPasswordActivity, it.message!!)
                    }
                    // Reached after every handled status, including 401 and the ignored
                    // post-logout case, so the form becomes usable again.
                    validForm.formBusy(false)
                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button and the event is reported as
            // handled.
            android.R.id.home ->{
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
