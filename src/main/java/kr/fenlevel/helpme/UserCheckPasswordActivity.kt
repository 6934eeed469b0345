package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.afollestad.vvalidator.form
import java.io.Serializable
import kr.fenlevel.helpme.api._model.PasswordData
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.ValidForm

/**
 * First step of the password change that UserActivity starts: the current password is kept as
 * origin_password, then UserPasswordActivity and UserPassword2Activity ask for the new one twice.
 * Their PasswordData comes back here and is handed on to UserActivity, which sends all three.
 */
class UserCheckPasswordActivity : BasePasswordActivity() {

    private var openPasswordLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var validForm: ValidForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        openPasswordLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if (result.resultCode == RESULT_OK) {
                val intent = Intent()
                intent.putExtra("data", result.data?.getSerializableExtra("data"))
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        validForm = ValidForm(this, arrayListOf(R.id.editValue), R.id.btnSave).apply {
            setForm(form {
                input(R.id.editValue, "editValue") {
                    isNotEmpty().description("비밀번호를 입력해 주세요.")
                    onErrors { view, errors -> validForm.requestFocus(view, errors)
                        view.error = errors.firstOrNull()?.description
                    }
                }
                submitWith(R.id.btnSave) { _ ->
                    val intent = Intent(applicationContext, UserPasswordActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("data", PasswordData(origin_password = binding.editValue.text.toString()) as Serializable)
                    openPasswordLauncher?.launch(intent)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        openPasswordLauncher?.unregister()
    }
}
