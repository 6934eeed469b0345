/*
 * First step of the password change: the user enters a new password of at least six characters. It
 * is stored in the PasswordData from the intent and handed to UserPassword2Activity for
 * confirmation. The confirmation result arrives through openPasswordLauncher. On RESULT_OK, its
 * data extra is passed straight back to this activity's caller and this screen finishes. Screen
 * texts are placed on the intent before the EditActivity base is created. The launcher is set up
 * in onCreate and unregistered in onDestroy.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnticipateOvershootInterpolator

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.afollestad.vvalidator.form

import java.io.Serializable

import kr.fenlevel.helpme.api._model.PasswordData
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.ValidForm

class UserPasswordActivity : EditActivity() {
    companion object {
        private const val EDIT_USER_CONFIRM_PASSWORD = 132
    }

    /**
     * Stays null until initResultLauncher runs, and startPassword2 does nothing while it is null.
     */
    var openPasswordLauncher: ActivityResultLauncher<Intent>? = null
    lateinit var passwordData: PasswordData
        private set

    private lateinit var validForm: ValidForm

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("title", "새 비밀번호 입력")
        intent.putExtra("message", "새 비밀번호를 입력 하세요.")
        intent.putExtra("label", "새 비밀번호")
        intent.putExtra("inputType", "password")
        intent.putExtra("length", 20)
        intent.putExtra("buttonText", "다음")

        super.onCreate(savedInstanceState)

        // The launcher is set up during onCreate, before the form can trigger a launch.
        initResultLauncher()

        // Throws if the data extra is missing or is not a PasswordData. This object is changed
        // here before it is passed on.
        passwordData = intent.getSerializableExtra("data") as PasswordData

        binding.editValue.apply {

            requestFocus()

            postDelayed({ showKeyboard(this) }, 100L)
        }

        settingForm()

    }

    fun initResultLauncher() {
        // Non-OK results, such as RESULT_CANCELED after a back press on the confirmation screen,
        // are ignored, and this screen stays open for another try.
        openPasswordLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if (result.resultCode == RESULT_OK) {
                // 확인 화면에서 받은 데이터를 그대로 돌려주고 종료
                val intent = Intent()
                // The extra is copied through unchanged, so the caller receives the PasswordData
                // with both password and password_confirmation as set by the second step.
                intent.putExtra("data", result.data?.getSerializableExtra("data"))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun getDefaultTransition() : TransitionSet {
        return TransitionSet().apply {
            ChangeBounds().apply {
                interpolator = AnticipateOvershootInterpolator(1.0f)
                duration = 200
            }.also { addTransition(it) }
            Fade().apply { duration = 200 }.also { addTransition(it) }
        }
    }

    private fun movePasswordShowIcon(@IdRes icId: Int, endMarginValue: Int) {
        ConstraintSet().also { constraint ->
            val container: ConstraintLayout = binding.constraintLayout
            constraint.clone(container)
            constraint.setMargin(icId, ConstraintSet.END, endMarginValue)
            // Starting the delayed transition before applyTo is what makes the new margin animate.
            TransitionManager.beginDelayedTransition(container, getDefaultTransition())
            constraint.applyTo(container)
        }

    }

    fun settingForm() {
        val fields = arrayListOf(R.id.editValue)
        val activity = this
        validForm = ValidForm(this, fields, R.id.btnSave)
        validForm.setForm(form {
                    input(R.id.editValue, "editValue") {
                        isNotEmpty().description("비밀번호를 입력해 주세요.")
                        // Example: "12345" fails here with the six-character message, while
                        // "123456" passes.
                        length().atLeast(6).description("6글자 이상 입력해 주세요.")
                        onErrors { view, errors ->
                            validForm.requestFocus(view, errors)
                            if (errors.isNotEmpty()) {
                                view.error = errors[0].description
                                // Only the first error is shown on the field. The show-password
                                // switch then animates to an end margin of space_x6.
                                movePasswordShowIcon(R.id.switchPassword, resources.getDimension(R.dimen.space_x6).toInt())
                            }
                        }
                    }
                    submitWith(R.id.btnSave) { _ ->
                        activity.startNextStep()
                    }
                })
    }

    fun startNextStep() {
        startPassword2()
    }

    fun startPassword2() {
        // The typed password is stored on the PasswordData before it is serialized into the launch
        // intent.
        passwordData.password = binding.editValue.text.toString()
        val resultIntent = Intent(applicationContext, UserPassword2Activity::class.java)
        // With SINGLE_TOP, a confirmation screen already at the top of the task is reused rather
        // than created again.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        resultIntent.putExtra("data", passwordData as Serializable)

        openPasswordLauncher?.launch(resultIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering the launcher means its callback is no longer held once this activity is
        // destroyed.
        openPasswordLauncher?.unregister()
    }

}
