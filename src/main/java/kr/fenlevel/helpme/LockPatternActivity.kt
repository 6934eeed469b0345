/*
 * Shows a pattern lock screen that works in one of three modes chosen by intent extras: setting a
 * new pattern, changing the current one, or unlocking. Setting takes two passes: the first pass
 * relaunches this activity with "confirm" and the drawn pattern, and the second pass saves it to
 * prefs under keys prefixed by the "type" extra. Change mode checks the stored pattern first and
 * then relaunches in setting mode. Unlock mode may offer a biometric prompt first and falls back
 * to the pattern view if the prompt reports an error.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kr.fenlevel.helpme.databinding.ActivityLockPatternBinding
import kr.fenlevel.helpme.libs.LockCheck
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class LockPatternActivity : BaseActivity() {

    lateinit var binding: ActivityLockPatternBinding

    /**
     * Mode flags read from the intent in onCreate; together they pick the branch taken in the
     * pattern callback, updateUI and onBackPressed.
     */
    var isSetting = false
    var isCancel = false
    var isChange = false
    var isConfirm = false
    /**
     * Prefix for every prefs key this screen reads or writes, so "app" and other types keep
     * separate lock settings.
     */
    private var type = "app"
    private var textTitle: String? = ""
    /**
     * In confirm mode, holds the pattern drawn in the first setting pass; it is compared against
     * the second entry.
     */
    var beforePassword = ""
    /**
     * Set once the biometric prompt reports an error, so updateUI keeps the pattern view visible
     * instead of hiding it again.
     */
    private var fingerError = false
    private var fingerExecutor: ExecutorService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        this.setNoUseLockScreen(true)
        super.onCreate(savedInstanceState)
        type = intent.getStringExtra("type") ?: "app"
        textTitle = intent.getStringExtra("title")
        isSetting = intent.getBooleanExtra("setting", false)
        isChange = intent.getBooleanExtra("change", false)
        // Defaults to true, so the cancel button shows and back works unless the caller passes
        // false.
        isCancel = intent.getBooleanExtra("cancel", true)
        isConfirm = intent.getBooleanExtra("confirm", false)
        beforePassword = intent.getStringExtra("password") ?: ""

        changeTransStatusBar()
        binding = ActivityLockPatternBinding.inflate(layoutInflater)

        setContentView(binding.root)

        addStatusBarTopMargin(binding.cancelButton)
        bottomNavigationBarsInsets(binding.layoutLockView)


        // 1: 패턴 일치, 2: 패턴 오류
        binding.btnPattern.setCallBack {
            LogApp.d("LockPatternActivity", it.string)
            // A pattern string shorter than 9 characters is rejected before any mode is checked.
            if (it.string.count() >= 9) {
                if(isSetting) {
                    if(isConfirm) {
                        if (beforePassword == it.string) {
                            // Saving the pattern turns off the password lock type and clears any
                            // saved password, so only the pattern is used for this type.
                            SharedUtils.put(prefs, "${type}.lock.type.password", false)
                            SharedUtils.put(prefs, "${type}.lock.password.text", "")
                            SharedUtils.put(prefs, "${type}.lock.pattern.text", it.string)

                            finish()
                            return@setCallBack 1
                        } else {
                            DialogUtils.toast(this, "패턴이 일치 하지 않습니다.")
                           return@setCallBack 2
                        }
                    } else {
                        // The first entry is only handed to a fresh confirm instance; nothing is
                        // saved until the second entry matches it.
                        val resultIntent = Intent(this, LockPatternActivity::class.java)
                        resultIntent.putExtra("type", type)
                        resultIntent.putExtra("title", textTitle)
                        resultIntent.putExtra("setting", true)
                        resultIntent.putExtra("confirm", true)
                        resultIntent.putExtra("password", it.string)

                        startActivity(resultIntent)
                        finish()

                        return@setCallBack 1
                    }
                } else {
                    if (isChange) {
                        // A missing prefs object gives null here, which never equals the drawn
                        // string, so the check fails.
                        if (it.string == prefs?.getString("${type}.lock.pattern.text", "")) {
                            val resultIntent = Intent(this, LockPatternActivity::class.java)
                            resultIntent.putExtra("type", type)
                            resultIntent.putExtra("setting", true)
                            // Relaunches in setting mode without "confirm", so the user draws the
                            // new pattern twice as in normal setup.
                            resultIntent.putExtra("password", it.string)

                            startActivity(resultIntent)
                            finish()

                            return@setCallBack 1

                        } else {
                            DialogUtils.toast(
                                this,
                                "패턴이 일치 하지 않습니다."
                            )
                            return@setCallBack 2
                        }
                    } else {
                        if (it.string == prefs?.getString("${type}.lock.pattern.text", "")) {
                            LockCheck.getInstance(this).init()
                            // Returns a copy of the launching intent with RESULT_OK, so the caller
                            // can tell the unlock succeeded.
                            setResult(RESULT_OK, Intent(intent))
                            finish()

                            return@setCallBack 1
                        } else {
                            DialogUtils.toast(
                                this,
                                "패턴이 일치 하지 않습니다."
                            )

                            return@setCallBack 2
                        }
                    }
                }
            }
            else {
                DialogUtils.toast(
                    this,
                    "최소 4개의 점을 연결 하세요."
                )

                return@setCallBack 2
            }
        }

        binding.cancelButton.setOnClickListener { onBackPressed() }
        binding.cancelButton.visibility = if(isCancel)  View.VISIBLE else View.GONE

        // The biometric prompt is offered only on a plain unlock, only when it is enabled for this
        // type and only when the device can authenticate.
        val hasFinger = prefs?.getBoolean("${type}.lock.type.finger", false) ?: false
        if(!isChange && !isSetting && hasFinger && hasFingerAuth()) {
            startFingerPrint()
        }
    }
    override fun onResume() {
        super.onResume()
        updateUI()
    }

    fun hasFingerAuth(): Boolean {
        val biometricManager: BiometricManager = BiometricManager.from(this)
        // BIOMETRIC_STRONG 또는 DEVICE_CREDENTIAL 을 사용
        val authenticate = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
        )
        // Any status other than BIOMETRIC_SUCCESS, such as no enrolled biometrics or no hardware,
        // counts as unavailable.
        return authenticate == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun updateUI() {
        // If the prompt has already failed with an error, the screen acts as if biometrics were
        // off.
        val hasFinger = (prefs?.getBoolean("${type}.lock.type.finger", false) ?: false) && !fingerError

        binding.textViewTitle.text = "잠금 설정"
        binding.textViewMessage.text = "패턴을 입력하세요."

        if(isSetting) {
            binding.textViewTitle.text = "잠금 설정"
            if(isConfirm) binding.textViewMessage.text = "패턴을 한번 더 입력하세요."
        }

        if(!textTitle.isNullOrEmpty()) {
            binding.textViewTitle.text = textTitle
        }

        if(!isChange && !isSetting && hasFinger && hasFingerAuth()) {
            binding.textViewMessage.text = "지문을 인식 주세요."
        }



        // When the biometric prompt is in use, the pattern view is hidden so that only the prompt
        // can unlock the screen.
        if(!isChange && !isSetting && hasFinger && hasFingerAuth()) {
            binding.btnPattern.visibility = View.GONE
        } else {
            binding.btnPattern.visibility = View.VISIBLE
        }
    }

    /**
     * Called after a biometric error so the user can unlock with the pattern view instead.
     */
    fun updateUIPassword() {
        binding.textViewTitle.text = "잠금 해제"
        if(!textTitle.isNullOrEmpty()) {
            binding.textViewTitle.text = textTitle
        }

        binding.btnPattern.visibility = View.VISIBLE
        binding.textViewMessage.text = "비밀번호를 입력하세요."

    }
    fun startFingerPrint() {
        // The callbacks run on this background executor, so any UI change from them has to go
        // through runOnUiThread.
        val executor = Executors.newSingleThreadExecutor()
        fingerExecutor = executor
        val biometricPrompt = BiometricPrompt(
            this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    LockCheck.getInstance(this@LockPatternActivity).init()
                    // Success finishes with the same result as a correct pattern, after calling
                    // LockCheck init in the same way.
                    this@LockPatternActivity.setResult(RESULT_OK, intent)
                    finish()
                }
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // An error, including the user pressing the negative button, sets fingerError
                    // and switches the screen to the pattern fallback.
                    runOnUiThread {
                        fingerError = true
                        updateUIPassword()
                    }
                }
            }
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("잠금해제")
            .setSubtitle("지문인식")
            .setDescription("잠금해제 하려면 지문을 인식하세요.")
            .setNegativeButtonText("취소")
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    override fun onBackPressed() {
        // In plain unlock mode with cancel disabled, back does nothing, so the lock cannot be
        // dismissed without unlocking.
        if(isSetting || isCancel || isChange) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Shuts down the executor made in startFingerPrint; it is null if no biometric prompt was
        // started.
        fingerExecutor?.shutdown()
        super.onDestroy()
    }
}
