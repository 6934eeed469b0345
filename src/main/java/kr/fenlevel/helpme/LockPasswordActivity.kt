/*
 * Shows a four-digit PIN keypad that unlocks, sets or changes a lock whose preference keys are
 * prefixed by the "type" extra, and can unlock with a biometric prompt instead. onCreate reads the
 * mode flags from the intent, then updateUI decides whether the keypad or the fingerprint message
 * is shown. Each keypad tap goes through onClickListener, which acts once four digits are entered.
 * Setting a PIN takes two passes: this activity relaunches itself in confirm mode carrying the
 * first PIN, and the confirm pass saves it. Unlock paths return RESULT_OK after LockCheck's init
 * runs.
 */
package kr.fenlevel.helpme

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import java.util.concurrent.Executors
import kr.fenlevel.helpme.databinding.ActivityLockPasswordBinding
import kr.fenlevel.helpme.libs.LockCheck
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class LockPasswordActivity : BaseActivity() {

    lateinit var binding: ActivityLockPasswordBinding
    /**
     * Caller-supplied title; when non-empty it replaces the default title in onCreate, updateUI
     * and updateUIPassword.
     */
    private var textTitle: String? = ""

    var isSetting: Boolean = false
    var isChange: Boolean = false
    /**
     * Read from the "cancel" extra with a default of true, so the cancel button shows and back
     * works unless the caller passes false.
     */
    var isCancel: Boolean = false
    var isConfirm: Boolean = false
    private var type = "app"
    /**
     * First PIN carried over from the previous pass; confirm mode compares the new entry against
     * it.
     */
    var beforePassword = ""
    /**
     * Set while a biometric prompt is open, so that onResume does not start a second one.
     */
    private var isFingerPrompting = false
    /**
     * Single background thread for biometric callbacks; it is shut down in onDestroy.
     */
    private val fingerExecutor = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that the base class already sees the value while it
        // runs.
        isNoUseLockScreen = true
        super.onCreate(savedInstanceState)

        type = intent.getStringExtra("type") ?: "app"
        textTitle = intent.getStringExtra("title")
        isSetting = intent.getBooleanExtra("setting", false)
        isChange = intent.getBooleanExtra("change", false)
        // Defaults to true, unlike the other flags, so only an explicit false hides the cancel
        // button and blocks back.
        isCancel = intent.getBooleanExtra("cancel", true)
        isConfirm = intent.getBooleanExtra("confirm", false)
        beforePassword = intent.getStringExtra("password") ?: ""


        changeTransStatusBar()
        binding = ActivityLockPasswordBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // 상태바, 네비게이션바
        addStatusBarTopMargin(binding.cancelButton)
        bottomNavigationBarsInsets(binding.layoutLockView)


        if (isSetting) {
            if (isConfirm) {
                binding.textViewMessage.text = "비밀번호를 한번 더 입력해 주세요."
            }
        }

        if (isSetting) {
            binding.textViewTitle.text = "잠금설정"
        }

        // activity title
        if (!textTitle.isNullOrEmpty()) {
            binding.textViewTitle.text = textTitle
        }

        // 나가기 버튼
        binding.cancelButton.setOnClickListener { onBackPressed() }
        binding.cancelButton.visibility = if (isCancel) View.VISIBLE else View.GONE

        initKeypad()

        updateUI()

        // 지문인식 시작
        val isFinger = prefs?.getBoolean("${type}.lock.type.finger", false) ?: false
        // The prompt only opens in plain unlock mode, when the per-type fingerprint preference is
        // on and the device can authenticate.
        if (!isChange && !isSetting) {
            if (isFinger) {
                if (hasFingerAuth()) {
                    startFingerPrint()
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        updateUI()
        // Restarts the prompt after returning to the screen, but only when updateUI chose
        // fingerprint mode (keypad hidden) and no prompt is already open.
        if (!isFingerPrompting && binding.linearLayoutPad.visibility == View.GONE) {
            startFingerPrint()
        }
    }

    fun hasFingerAuth(): Boolean {
        val biometricManager = BiometricManager.from(this)
        // The two authenticator flags are combined as a bitmask; any status other than
        // BIOMETRIC_SUCCESS, such as no enrolled biometrics, counts as unavailable.
        when (biometricManager.canAuthenticate(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                return true
            }
            else -> return false
        }
    }

    fun updateUI() {
        binding.textViewTitle.text = "잠금 해제"

        // activity title
        if (!textTitle.isNullOrEmpty()) {
            binding.textViewTitle.text = textTitle
        }

        // Fingerprint mode is never used while setting a PIN, and not while changing one. When
        // chosen, both the digits and the keypad are hidden and the method returns early.
        // Otherwise it falls through to the keypad layout.
        if (!isSetting) {
            val isFinger = prefs?.getBoolean("${type}.lock.type.finger", false) ?: false
            if (isFinger) {
                if (hasFingerAuth() && !isChange) {
                    binding.layoutPassword.visibility = View.GONE
                    binding.linearLayoutPad.visibility = View.GONE
                    binding.textViewMessage.text = "지문을 인식해 주세요."
                    return
                }
            }
        }

        binding.layoutPassword.visibility = View.VISIBLE
        binding.linearLayoutPad.visibility = View.VISIBLE
        binding.textViewMessage.text = "비밀번호를 입력하세요."
        if (isSetting) {
            if (isConfirm) {
                binding.textViewMessage.text = "비밀번호를 한번 더 입력해 주세요."
            }
        }
    }
    /**
     * Called after a biometric error. It shows the keypad regardless of the fingerprint
     * preference, unlike updateUI, which would hide it again.
     */
    fun updateUIPassword() {
        binding.textViewTitle.text = "잠금 해제"

        // activity title
        if (!textTitle.isNullOrEmpty()) {
            binding.textViewTitle.text = textTitle
        }

        binding.layoutPassword.visibility = View.VISIBLE
        binding.linearLayoutPad.visibility = View.VISIBLE
        binding.textViewMessage.text = "비밀번호를 입력하세요."
    }

    fun startFingerPrint() {
        isFingerPrompting = true
        val executor = fingerExecutor
        // The callbacks arrive on fingerExecutor's thread, not the main thread.
        val biometricPrompt = BiometricPrompt(
            this, executor,
            object : BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // Success takes the same steps as a correct PIN in unlock mode: LockCheck
                    // init, then RESULT_OK returning the launching intent, then finish.
                    LockCheck.getInstance(this@LockPasswordActivity).init()

                    setResult(
                        Activity.RESULT_OK,
                        intent
                    )
                    finish()

                }

                // A rejected finger leaves the prompt open for another try, so nothing is done
                // here.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // 개체가 인식되었으나 등록되지 않은 개체
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Errors include the user tapping the negative button. The UI change is posted
                    // to the main thread, and clearing the flag lets a later onResume prompt
                    // again.
                    runOnUiThread {
                        isFingerPrompting = false
                        updateUIPassword()
                    }
                }

            })

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("잠금해제")
            .setSubtitle("지문인식")
            .setDescription("잠금해제 하려면 지문을 인식하세요.")
            .setNegativeButtonText("취소")
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    override fun onBackPressed() {
        // Back is ignored only in plain unlock mode when the caller passed cancel=false, which
        // keeps the lock screen from being dismissed.
        if (isSetting || isCancel || isChange) {
            super.onBackPressed()
        }
    }

    /** 키패드 **/
    private val onClickListener = View.OnClickListener { view ->

        var pin = binding.textViewPassword.text.toString()

        if (view != null) {
            // 다시쓰기
            if (view.tag.toString() == "back") {
                // A "back" tag on an empty PIN leaves it empty.
                if (pin.isNotEmpty())
                    pin = pin.substring(0, pin.length - 1)
                binding.textViewPassword.setText(pin)
            } else {
                // The tapped view's tag is appended as the digit: for example, "12" plus a tag of
                // "3" becomes "123".
                pin += view.tag
                binding.textViewPassword.setText(pin)
            }
        }

        // Limit
        if (pin.length > 4) {
            // Extra taps past four are cut back to four digits without running the length-four
            // checks a second time.
            pin = pin.substring(0, 4)
            binding.textViewPassword.setText(pin)
            return@OnClickListener
        }

        if (pin.length == 4) {
            if (isSetting) {
                if (isConfirm) {
                    // Confirm pass: the PIN only counts as set when both entries match. Saving
                    // turns off the pattern keys and sets the finished flag.
                    if (beforePassword == pin) {
                        SharedUtils.put(prefs, "${type}.lock.type.pattern", false)
                        SharedUtils.put(prefs, "${type}.lock.pattern.text", "")
                        SharedUtils.put(prefs, "${type}.lock.password.text", pin)
                        SharedUtils.put(prefs, "${type}.lock.setting.finished", true)
                        finish()
                    } else {
                        binding.textViewPassword.setText("")
                        DialogUtils.message(this, "비밀번호가 일치 하지 않습니다.")
                    }
                } else {
                    // First setting pass: this activity relaunches itself in confirm mode with the
                    // PIN, and this instance finishes so that back does not return to it.
                    val newIntent = Intent(this, LockPasswordActivity::class.java)
                    newIntent.putExtra("title", textTitle)
                    newIntent.putExtra("setting", true)
                    newIntent.putExtra("confirm", true)
                    newIntent.putExtra("password", pin)
                    newIntent.putExtra("type", type)
                    startActivity(newIntent)
                    finish()
                }
            } else if (isChange) {
                // Change mode checks the stored PIN first, then starts a fresh setting flow. That
                // intent carries no "cancel" extra, so the default of true applies.
                val oldPassword = prefs?.getString("${type}.lock.password.text", "")
                if (pin == oldPassword) {
                    val newIntent = Intent(this, LockPasswordActivity::class.java)
                    newIntent.putExtra("title", "변경할 비밀번호")
                    newIntent.putExtra("setting", true)
                    newIntent.putExtra("password", pin)
                    newIntent.putExtra("type", type)
                    startActivity(newIntent)
                    finish()
                } else {
                    binding.textViewPassword.setText("")
                    DialogUtils.message(this, "비밀번호가 일치 하지 않습니다.")
                }
            } else {
                // 대조 후 로그인 처리
                val oldPassword = prefs?.getString("${type}.lock.password.text", "")
                // With no stored PIN the lookup gives an empty string, which a four-digit entry
                // can never match.
                if (pin == oldPassword) {
                    LockCheck.getInstance(this@LockPasswordActivity).init()

                    setResult(
                        Activity.RESULT_OK,
                        Intent(intent)
                    )
                    finish()

                } else {
                    binding.textViewPassword.setText("")
                    DialogUtils.message(this, "비밀번호가 일치 하지 않습니다.")
                }
            }
        }
    }


    // 자판 초기화
    private fun initKeypad() {
        // Every key, including back, shares one listener; the listener tells the keys apart only
        // by their tag.
        binding.linearLayoutBack.setOnClickListener(onClickListener)
        binding.textViewKeypad1.setOnClickListener(onClickListener)
        binding.textViewKeypad2.setOnClickListener(onClickListener)
        binding.textViewKeypad3.setOnClickListener(onClickListener)
        binding.textViewKeypad4.setOnClickListener(onClickListener)
        binding.textViewKeypad5.setOnClickListener(onClickListener)
        binding.textViewKeypad6.setOnClickListener(onClickListener)
        binding.textViewKeypad7.setOnClickListener(onClickListener)
        binding.textViewKeypad8.setOnClickListener(onClickListener)
        binding.textViewKeypad9.setOnClickListener(onClickListener)
        binding.textViewKeypad0.setOnClickListener(onClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the biometric callback thread once the activity is destroyed.
        fingerExecutor.shutdown()

    }
}
