/*
 * Second step of the password change: the user types the new password again, and the form accepts
 * only text equal to the password set in the first step. The PasswordData received in the intent
 * is then returned as the activity result with password_confirmation filled in. Screen texts are
 * passed to the EditActivity base as intent extras, and checks run through ValidForm. A failed
 * check shows its first error and slides the show-password switch with an animated constraint
 * change.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnticipateOvershootInterpolator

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
import kr.fenlevel.helpme.utils.ValidForm

class UserPassword2Activity : EditActivity() {
    lateinit var passwordData: PasswordData
        private set

    private lateinit var validForm: ValidForm

    override fun onCreate(savedInstanceState: Bundle?) {
        // These extras are set before super.onCreate, so they are already on the intent when the
        // parent's onCreate runs.
        intent.putExtra("title", "새 비밀번호 확인 입력")
        intent.putExtra("message", "새 비밀번호를 한번 더 입력 하세요.")
        intent.putExtra("label", "새 비밀번호 확인")
        intent.putExtra("inputType", "password")
        intent.putExtra("length", 20)
        intent.putExtra("buttonText", "다음")

        super.onCreate(savedInstanceState)

        // Throws if the data extra is missing or is not a PasswordData.
        passwordData = intent.getSerializableExtra("data") as PasswordData

        binding.editValue.apply {

            requestFocus()

            // The keyboard is shown 100 ms after focus is requested, posted through the view's
            // message queue.
            postDelayed({ showKeyboard(this)}, 100L)
        }

        settingForm()

    }

    /**
     * Bounds move with a slight overshoot while views fade, both over 200 ms.
     */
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
            // The delayed transition must begin before applyTo, so the margin change animates
            // instead of jumping.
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
                    // 길이 제한과 포함 검사로 이전 비밀번호와 같은지 확인
                    passwordData.password?.let { length().atMost(it.length).description("이전 비밀번호와 일치 하지 않습니다.") }
                    // With a previous password of "abc123", the input "abc1234" fails the length
                    // check and "abc12" fails this one, so only equal text passes. A null previous
                    // password leaves only the non-empty check.
                    passwordData.password?.let { contains(it).description("이전 비밀번호와 일치 하지 않습니다.") }
                    onErrors { view, errors ->
                        validForm.requestFocus(view, errors)
                        if (errors.isNotEmpty()) {
                            // Only the first error is shown on the field. The switch's end margin
                            // is then animated to space_x6.
                            view.error = errors[0].description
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
        // Called by the submit handler once the form validates. The same object received in
        // onCreate is returned with both fields set.
        passwordData.password_confirmation = binding.editValue.text.toString()
        val resultIntent = Intent()
        resultIntent.putExtra("data", passwordData as Serializable)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
