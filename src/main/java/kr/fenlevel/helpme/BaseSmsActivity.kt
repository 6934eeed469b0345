/*
 * Runs a phone verification screen: it reads registration data from the launching intent, asks the
 * server to send a six-digit code to that phone, shows a three-minute countdown, and checks the
 * code that the user types or that the SMS Retriever delivers. onCreate sets up the receiver, the
 * handler and the form before it calls requestSmsCode, so all of them exist before any network
 * callback or timer tick runs. requestSmsCode and requestSmsVerify parse responses the same way
 * and report failures through viewError on one shared error field. A successful verify sets
 * isSuccessAuthSms, locks the input and passes control to startNextStop, which subclasses supply.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.text.underline
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.api.auth.SmsApi
import kr.fenlevel.helpme.databinding.ActivitySmsBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.receiver.SmsBroadcastReceiver
import kr.fenlevel.helpme.receiver.SmsReceivedInterface
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import java.util.Date
import java.util.Locale
import kotlin.math.floor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses provide only startNextStop; they can reach the layout through binding and the
 * registration data through getRegister.
 */
abstract class BaseSmsActivity : BaseActivity() {

    /**
     * Public so subclasses can use the inflated layout; it is assigned before any other setup in
     * onCreate.
     */
    lateinit var binding: ActivitySmsBinding
    /**
     * Stays null until onCreate reads the intent extra; later code dereferences it with !! because
     * onCreate finishes when it is missing.
     */
    private var register: RegisterData? = null
    /**
     * Mirrors whether the retry button is visible; it is written only by showRetryButton, so the
     * timer can tell whether it already revealed the button.
     */
    private var isShowReTry = false

    /**
     * Becomes true after the server accepts the code and is never reset here; from then on Next
     * calls startNextStop instead of verifying again.
     */
    private var isSuccessAuthSms = false

    private lateinit var validForm: ValidForm

    /**
     * Declared lateinit so onDestroy can tell, through isInitialized, whether onCreate got this
     * far.
     */
    private lateinit var mHandler: Handler
    private val mSmsBroadcastReceiver = SmsBroadcastReceiver()
    /**
     * Seconds left on the countdown, starting at 180 (three minutes); it is reset when a new code
     * is requested and when it reaches zero.
     */
    private var discountTime = 180

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivitySmsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // API 33 adds a typed getSerializableExtra; older versions use the untyped call, and as?
        // turns an extra of the wrong type into null instead of throwing.
        register = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", RegisterData::class.java)
        } else {
            intent.getSerializableExtra("data") as? RegisterData
        }

        // Both send paths use register!!.phone!!, so the screen closes when no phone is present;
        // the return also skips registering the receiver.
        if(register == null || register?.phone.isNullOrEmpty()) {
            finish()
            return
        }

        val socialType = intent.getStringExtra("socialType")

        // The label keeps the main text at its normal style and draws the parenthetical in the
        // secondary color at 14dp, because the size span is in device-independent units.
        val color = ContextCompat.getColor(this, R.color.textSub)
        val text = buildSpannedString {
            append("휴대폰 번호")
            inSpans(ForegroundColorSpan(color), AbsoluteSizeSpan(14, true)) {
                append(" (입력한 번호로 인증번호 발송)")
            }
        }
        binding.textMessage.setText(text)

        mSmsBroadcastReceiver.setOnSmsListeners(object : SmsReceivedInterface {
            override fun onSmsReceived(sms: String?) {
                // Takes the first run of exactly six digits inside square brackets: a message
                // containing [123456] fills the field with 123456, and a message with no bracketed
                // code is ignored.
                val regex = """\[([0-9]{6})\]""".toRegex()
                val match = regex.find(sms.orEmpty(), 0)
                match?.let {
                    binding.editSms.setText(it.groupValues[1])
                    // A retrieved code is verified at once, without waiting for the user to press
                    // Next.
                    requestSmsVerify()
                }
            }

            // A retriever timeout changes nothing; the user can still type the code by hand.
            override fun onSmsTimeout() {}
        })
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // From Android 13 the receiver is registered with an explicit exported flag, so the
        // retriever's broadcast from Play services reaches it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(mSmsBroadcastReceiver, intentFilter,
                Context.RECEIVER_EXPORTED)
        }else{
            registerReceiver(mSmsBroadcastReceiver, intentFilter)
        }


        // Bound to the main looper, so timer ticks run on the UI thread.
        mHandler = Handler(Looper.getMainLooper())

        settingForm()

        binding.btnBack.setOnClickListener { onBackPressed() }

        // Retry asks for a fresh code, which also restarts the countdown, and hides the button
        // again.
        binding.smsRetry.setOnClickListener {
            requestSmsCode()
            if (isShowReTry) showRetryButton(false)
        }

        // For Kakao sign-ups the plain string resource replaces the styled label set above.
        if (socialType == "kakao") {
            binding.textTitle.text = resources.getString(R.string.smsKakaoTitle)
            binding.textMessage.text = resources.getString(R.string.smsKakaoDesc)
        }

        // Formats the number using the country code from Locale.KOREA.
        binding.textPhone.text =
            PhoneNumberUtils.formatNumber(register?.phone, Locale.KOREA.country)

        binding.editSms.requestFocus()
        // The keyboard is shown after 100 ms instead of right after requestFocus, which gives the
        // view time to be ready.
        binding.editSms.postDelayed({
            showKeyboard(binding.editSms)
        }, 100)

        // The retriever only catches messages that arrive after it starts, so it is started before
        // the code is requested.
        startSmsListener()

        requestSmsCode()
        // The button stays hidden until a send fails or the timer has run for 60 seconds.
        showRetryButton(false)
    }

    /**
     * Throws if called before onCreate has read the intent data.
     */
    fun getRegister(): RegisterData = register!!

    private fun settingForm() {

        // Only the code field is validated, and btnNext is the submit button.
        val fieldIds = arrayListOf(R.id.editSms)
        validForm = ValidForm(this, fieldIds, R.id.btnNext)

        val context = this
        binding.editSms.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

                // Any edit removes a visible error with the slide-up animation and clears the
                // field's selected state.
                if (binding.smsError.textError.isVisible) {
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fade_out)
                    binding.editSms.isSelected = false
                    binding.smsError.textError.startAnimation(animation)
                    binding.smsError.textError.visibility = View.GONE
                }
                // Next is enabled only when exactly six characters are present, so five or seven
                // characters disable it.
                binding.btnNext.isEnabled = (s?.length == 6 ||false)
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        validForm.setForm(form {
            input(R.id.editSms, "editSms") {
                // The form requires the field to be non-empty and exactly six characters long.
                isNotEmpty().description("인증번호를 입력해 주세요.")
                length().exactly(6).description("6자리 인증번호를 입력하세요.")
                // Once the code is verified, validation errors only lock the field again; before
                // that, the first error is shown, and only while the field is enabled.
                onErrors { view, errors ->
                    if(isSuccessAuthSms) {
                        updateSuccessSmsAuth()
                    }
                    if(!isSuccessAuthSms && view.isEnabled) {
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) {
                            viewError(view, binding.smsError.textError, errors[0].description)
                        }
                    }
                }
            }

            // After a successful verify, Next moves straight on to the next step instead of
            // sending the same code again.
            submitWith(R.id.btnNext) {
                if(isSuccessAuthSms) {
                    startNextStop()
                } else requestSmsVerify()
            }
        })
    }

    private fun requestSmsCode() {
        val serverApi = ServerApi.getInstance(this)
        val api = serverApi.create(SmsApi::class.java)
        // The countdown is reset, and any pending tick is removed, before the request is sent;
        // otherwise each retry would add another self-posting tick chain and the countdown would
        // run faster.
        discountTime = 180
        binding.textDiscount.setText("")
        stopTimer()

        // Clears an earlier error so the response of this request decides what is shown.
        hiddenError(binding.editSms, binding.smsError.textError)
        api.code(register!!.phone!!).enqueue(object : Callback<ApiResult<Any>> {
            // On a network failure the user sees a toast and gets the retry button.
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(this@BaseSmsActivity, getString(R.string.is_not_connected_notwork))
                showRetryButton()
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val context: Context = this@BaseSmsActivity
                // 401 logs out a logged-in user; responses arriving right after a logout are ignored
                val result: ApiResult<Any>? = run parse@{
                    if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                        return@parse null
                    }
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    if (!preferences.getBoolean("user.isLogin", false)) {
                        // A missing logout time reads as 0, which never counts as recent; a logout
                        // at 10,000 ms followed by a response at 11,500 ms gives 1.5 s, which is
                        // under 2 s, so that response is dropped.
                        val logoutTime = preferences.getLong("user.logout.time", 0L)
                        if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) return@parse null
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // Error bodies are parsed as an ApiResult with the app's Date adapter;
                        // malformed JSON is logged and gives null.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // A null result shows nothing, starts no timer and leaves the retry button as it
                // is.
                if (result != null) {
                    // Only an explicit true counts as success.
                    if (result.success == true) {
                        val message = "SMS 가 전송 되었습니다."
                        DialogUtils.toast(this@BaseSmsActivity, message)
                        // The first tick comes one second after the send succeeds.
                        startTimer()
                        showRetryButton(false)
                    } else {
                        // A server error message is preferred over the general message; when the
                        // chosen message is null, no error is shown, but retry is still offered.
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let { msg ->
                                viewError(binding.editSms, binding.smsError.textError, msg)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let { msg ->
                                viewError(binding.editSms, binding.smsError.textError, msg)
                            }
                        }
                        showRetryButton()
                    }
                }

            }
        })
    }

    /**
     * Posts a single tick; each tick posts the next one itself.
     */
    fun startTimer() {
        mHandler.postDelayed(mTimerRunnable, 1000)
    }

    fun stopTimer() {
        mHandler.removeCallbacks(mTimerRunnable)
    }

    /**
     * Hides the countdown and disables the field so that a verified code cannot be edited.
     */
    fun updateSuccessSmsAuth(){
        binding.textDiscount.visibility = View.GONE
        binding.editSms.apply {
            isEnabled = false
            isFocusable = false
            isClickable = false
            setBackgroundResource(R.drawable.bg_disable_textview)
        }
    }

    /**
     * Called from the Next button and from the SMS receiver; the form is marked busy until the
     * response or the failure arrives.
     */
    fun requestSmsVerify() {
        val serverApi = ServerApi.getInstance(this)
        val api = serverApi.create(SmsApi::class.java)

        validForm.formBusy(true)
        api.verify(register!!.phone!!, binding.editSms.text.toString())
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    DialogUtils.toast(this@BaseSmsActivity, getString(R.string.is_not_connected_notwork))
                    validForm.formBusy(false)
                }

                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    val context: Context = this@BaseSmsActivity
                    // 401 logs out a logged-in user; responses arriving right after a logout are ignored
                    val result: ApiResult<Any>? = run parse@{
                        if (response.code() == 401) {
                            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                    .getBoolean("user.isLogin", false)
                            ) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                            return@parse null
                        }
                        val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!preferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = preferences.getLong("user.logout.time", 0L)
                            if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) return@parse null
                        }
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            response.body()
                        } else {
                            val errorBody = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorBody")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                gson.fromJson<ApiResult<Any>>(errorBody, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }

                    if (result != null) {
                        // On success the flag is set before the field is locked and the next step
                        // starts, so later form errors keep the field locked.
                        if (result.success == true) {
                            isSuccessAuthSms = true
                            updateSuccessSmsAuth()
                            startNextStop()
                        } else {
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let { msg ->
                                    viewError(binding.editSms, binding.smsError.textError, msg)
                                }
                            } else {
                                ServerApi.getMessage(result)?.let { msg ->
                                    viewError(binding.editSms, binding.smsError.textError, msg)
                                }
                            }
                            // After a rejected code, focus and the keyboard return to the field so
                            // the user can type again.
                            binding.editSms.requestFocus()
                            binding.editSms.postDelayed({
                                showKeyboard(binding.editSms)
                            }, 100)
                        }
                    }

                    // Runs for every response, including ignored or unparsed ones, so the form
                    // never stays busy.
                    validForm.formBusy(false)
                }
            })
    }

    /**
     * Does nothing while an error is already visible, so a new message does not replace the old
     * one until an edit hides it.
     */
    fun viewError(view: View, errorField: TextView, text: String) {
        if (!errorField.isVisible) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_fade_in)
            view.isSelected = true
            errorField.startAnimation(animation)
            errorField.text = text
            errorField.visibility = View.VISIBLE
        }
    }

    /**
     * Only animates when the field is actually shown, so repeated calls do nothing.
     */
    fun hiddenError(view: View, errorField: TextView) {
        if (!errorField.isGone) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_out)
            view.isSelected = false
            errorField.startAnimation(animation)
            errorField.visibility = View.GONE
        }
    }

    /**
     * A failed start is only printed; the code can still be typed by hand.
     */
    fun startSmsListener() {
        val client: SmsRetrieverClient = SmsRetriever.getClient(this)
        val task: Task<Void> = client.startSmsRetriever()
        task.addOnSuccessListener { aVoid: Void? ->
            LogApp.d(
                "RegisterSmsActivity",
                "SMS Retriever starts"
            )
        }
        task.addOnFailureListener { it.printStackTrace() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate may have finished early, before the receiver and handler were set up
        if (!::mHandler.isInitialized) return
        stopTimer()
        unregisterReceiver(mSmsBroadcastReceiver)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Each tick lowers the count, posts the next tick, and shows minutes and seconds; for example,
     * 125 seconds shows as 2 and 5.
     */
    internal val mTimerRunnable = Runnable {
        // Ticks stop posting once the activity is finishing.
        if (!isFinishing) {
            discountTime--
            startTimer()
            runOnUiThread {
                binding.textDiscount.text = buildSpannedString {
                    underline {
                        append(
                            String.format(
                                "%d분 %d초",
                                floor(discountTime / 60.0).toInt(),
                                discountTime % 60
                            )
                        )
                    }
                }
            }

            // Retry appears once fewer than 120 seconds remain, which is 60 seconds after the
            // send; the flag check keeps later ticks from setting it again.
            if (discountTime < 120) {
                if (isShowReTry.not()) showRetryButton()
            }

            // At zero, stopTimer removes the tick that was just posted above, so the chain ends
            // and the count is ready for a new request.
            if (discountTime <= 0) {
                discountTime = 180
                binding.textDiscount.text = ""
                stopTimer()
            }

        }
    }

    /**
     * Called with no argument, it shows the button.
     */
    fun showRetryButton(show: Boolean = true) {
        isShowReTry = show
        binding.smsRetry.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Builds a 500 ms bounds change with an anticipate-overshoot curve at tension 1.0, combined
     * with a fade of the same length.
     */
    fun getDefaultTransition(): TransitionSet {
        val set = TransitionSet()
        val bounds = ChangeBounds()
        bounds.setInterpolator(AnticipateOvershootInterpolator(1.0f))
        bounds.setDuration(500)
        set.addTransition(bounds)
        val fade = Fade()
        fade.setDuration(500)
        set.addTransition(fade)
        return set
    }

    /**
     * Called after the server accepts the code, and again from Next while the code stays verified.
     */
    abstract fun startNextStop()

}
