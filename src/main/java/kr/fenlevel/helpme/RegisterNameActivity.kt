/*
 * Collects the user's name as one sign-up step by reusing the EditActivity single-field screen,
 * whose title, message, label, input type, 20-character limit and button text are set as intent
 * extras before super.onCreate runs. The RegisterData received under "data" must exist and carry a
 * phone number, or the screen closes. A ValidForm requires a non-empty entry, and submitting
 * writes the name into that RegisterData and sends it on to RegisterAgreementActivity.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.afollestad.vvalidator.form
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.utils.ValidForm
import java.io.Serializable

class RegisterNameActivity : EditActivity() {

    private var register: RegisterData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        intent.apply {
            putExtra("title", "이름 입력")
            putExtra("message", "이름을 입력 하세요.")
            putExtra("label", "이름")
            putExtra("inputType", "name")
            putExtra("length", 20)
            putExtra("buttonText", "다음")
        }
        super.onCreate(savedInstanceState)

        // API 33 and above use the typed overload and older versions the deprecated cast. A
        // missing extra finishes the activity and returns, skipping the rest of onCreate.
        register = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", RegisterData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("data") as RegisterData?
        } ?: return finish()

        // Together with the null check above, this means the form is only built when register
        // holds data with a phone.
        if (register?.phone.isNullOrEmpty()) return finish()

        binding.editValue.apply {
            requestFocus()
            // The keyboard opens 100 ms after focus is requested, posted on the field rather than
            // shown at once.
            postDelayed({
                showKeyboard(binding.editValue)
            }, 100)
        }

        settingForm()
    }

    fun getRegister(): RegisterData = register!!

    private lateinit var validForm: ValidForm
    fun settingForm() {
        validForm = ValidForm(this, arrayListOf(R.id.editValue), R.id.btnSave).apply {
            setForm(form {
                input(R.id.editValue, "editValue") {
                    isNotEmpty().description("이름을 입력해 주세요.")
                    // The first failed rule's message is shown on the field, and an empty list
                    // clears it.
                    onErrors { view, errors -> validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                // 폼 전송 버튼 리스너를 요청하면, 모든 유효성 검사가 완료된 후 콜백 함수가 호출됨
                submitWith(R.id.btnSave) { result ->
                    startAgreement()
                }
            })
        }
    }


    fun startAgreement() {
        // The name is stored on the same RegisterData that is then attached to the next intent.
        register?.name = binding.editValue.text.toString()
        val intent = Intent(applicationContext, RegisterAgreementActivity::class.java).apply{
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        intent.putExtra("data", register as Serializable)
        startActivity(intent)
    }
}
