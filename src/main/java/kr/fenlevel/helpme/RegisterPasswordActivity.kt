/*
 * Takes the new password during sign-up from a single field that must be non-empty and at least
 * six characters long. RegisterData comes in under "data", and without it or without a phone the
 * activity finishes before the form is built. On submit the password is stored in that object,
 * which is passed to RegisterProfileActivity.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.afollestad.vvalidator.form
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.utils.ValidForm

class RegisterPasswordActivity : BasePasswordActivity() {

    private var register: RegisterData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        super.onCreate(savedInstanceState)

        register = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", RegisterData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("data") as RegisterData?
        } ?: return finish()

        if (register?.phone.isNullOrEmpty()) return finish()

        settingForm()
    }

    fun getRegister(): RegisterData = register!!

    private lateinit var validForm: ValidForm
    fun settingForm() {
        validForm = ValidForm(this, arrayListOf(R.id.editValue), R.id.btnSave).apply {
            setForm(form {
                input(R.id.editValue, "editValue") {
                    isNotEmpty().description("비밀번호를 입력해 주세요.")
                    // Length counts characters, so "abc12" (5) shows this error and "abc123" (6)
                    // passes.
                    length().atLeast(6).description("6글자 이상 입력해 주세요.")
                    // The first failed rule's message is shown on the field, and an empty list
                    // clears it.
                    onErrors { view, errors -> validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                // 폼 전송 버튼 리스너를 요청하면, 모든 유효성 검사가 완료된 후 콜백 함수가 호출됨
                submitWith(R.id.btnSave) { result ->
                    startNextStep()
                }
            })
        }
    }


    fun startNextStep() {
        startRegisterPassword2()
    }

    fun startRegisterPassword2() {
        // The password is written into the shared RegisterData before that object is put into the
        // intent, so the next screen receives it.
        getRegister().password = binding.editValue.text.toString()
        val intent = Intent(applicationContext, RegisterProfileActivity::class.java).apply{
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        intent.putExtra("data", getRegister())
        startActivity(intent)
    }
}
