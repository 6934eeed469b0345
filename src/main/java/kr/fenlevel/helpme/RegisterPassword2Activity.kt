/*
 * Asks the user to repeat the password chosen on the previous step and accepts only an exact
 * match. RegisterData arrives under "data", and the screen finishes if it is absent or has no
 * phone. Once validation passes, the entry is stored as password_confirmation on the same object,
 * which is then sent to RegisterProfileActivity.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.afollestad.vvalidator.form
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.utils.ValidForm

class RegisterPassword2Activity : BasePassword2Activity() {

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
                    // 이전 비밀번호와 같은 값인지 길이와 포함 여부로 확인
                    register?.password?.let { password ->
                        length().atMost(password.length).description("이전 비밀번호와 일치 하지 않습니다.")
                    }
                    // With the atMost rule above, contains makes the match exact. For password
                    // "abc123", "abc1234" fails the length limit and "xabc12" fails contains,
                    // leaving only "abc123" itself. If password is null neither rule is added, so
                    // only non-emptiness is checked.
                    register?.password?.let { password ->
                        contains(password).description("이전 비밀번호와 일치 하지 않습니다.")
                    }
                    onErrors { view, errors -> validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) view.error = errors[0].description
                        else view.error = null
                    }
                }
                // 폼 전송 버튼 리스너를 요청하면, 모든 유효성 검사가 완료된 후 콜백 함수가 호출됨
                submitWith(R.id.btnSave) { startNextStep() }
            })
        }
    }


    fun startNextStep() {
        startRegisterName()
    }

    fun startRegisterName() {
        // settingForm is only reached when register is set, so this submit path never sees
        // getRegister's null case.
        getRegister().password_confirmation = binding.editValue.text.toString()
        val intent = Intent(applicationContext, RegisterProfileActivity::class.java).apply{
            // NEW_TASK lets the start come from applicationContext, and SINGLE_TOP reuses the
            // target if it is already on top.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        intent.putExtra("data", getRegister())
        startActivity(intent)
    }
}
