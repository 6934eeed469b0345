/*
 * Collects a new account password and its confirmation, checks them, and returns them to the
 * activity that started this screen. onCreate reads a PasswordData from the "data" extra, wires
 * the show/hide switches, focuses the first field and builds the form. Text watchers on both
 * fields post short delayed checks that show or hide the mismatch message and move each switch's
 * end margin by whether its field has an error set. On submit, both entered strings are written
 * into that same PasswordData, which is returned with RESULT_OK before the activity finishes.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.afollestad.vvalidator.form

import kr.fenlevel.helpme.api._model.PasswordData
import kr.fenlevel.helpme.databinding.ActivityRegisterPasswordNewBinding
import kr.fenlevel.helpme.libs.vvalidator.password
import kr.fenlevel.helpme.utils.ValidForm

class UserPasswordNewActivity : BaseActivity() {

    val mTextLimit = 20

    lateinit var binding: ActivityRegisterPasswordNewBinding
    private lateinit var validForm: ValidForm

    /**
     * Assigned once in onCreate from the launching intent and changed in place by
     * startRegisterName before it is sent back. Other classes can read it, but only this class can
     * reassign it.
     */
    lateinit var passwordData: PasswordData
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityRegisterPasswordNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the extra is missing or is another type, so callers must put a
        // PasswordData under "data".
        passwordData = intent.getSerializableExtra("data") as PasswordData
        initChecked()

        binding.apply {
            textTitle.text = "도와줘 계정 로그인에 사용할\n새 비밀번호를 등록해 주세요."
            joinTextTitleBox.visibility = View.GONE
            titleBox.visibility = View.VISIBLE

            btnBack.setOnClickListener { this@UserPasswordNewActivity.onBackPressed() }

        }
        binding.editBaseValue.requestFocus()
        // Focus is taken at once, but the keyboard request is queued to run 100 ms later rather
        // than inside onCreate.
        binding.editBaseValue.postDelayed({
            showKeyboard(binding.editBaseValue)
        },100)

        settingForm()

    }

    /**
     * Each switch controls only its own field. Checked clears the transformation so the text shows
     * plainly, unchecked puts dot masking back, and the button drawable is swapped to match.
     */
    private fun initChecked() {
        binding.switchBasePassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.editBaseValue.transformationMethod = null
                binding.switchBasePassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_show)
            } else {
                binding.editBaseValue.transformationMethod = PasswordTransformationMethod()
                binding.switchBasePassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_hide)
            }
        }
        binding.switchCheckPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.editCheckValue.transformationMethod = null
                binding.switchCheckPassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_show)
            } else {
                binding.editCheckValue.transformationMethod = PasswordTransformationMethod()
                binding.switchCheckPassword.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.switch_track_selector_hide)
            }
        }
    }



    /**
     * ChangeBounds with an overshoot interpolator animates the margin move, and Fade covers
     * visibility changes. Both last 200 ms and run together under the set's default ordering.
     */
    private fun getDefaultTransition(): TransitionSet {
        val transitionSet = TransitionSet()
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = 200
        transitionSet.addTransition(changeBounds)
        val fade = Fade()
        fade.duration = 200
        transitionSet.addTransition(fade)
        return transitionSet
    }

    // Animates the end margin of the show/hide password toggle
    @SuppressLint("RtlHardcoded", "ResourceType")
    private fun movePasswordShowIcon(id: Int, marginEnd: Int) {
        // clone copies the layout's current constraints and only the end margin is changed.
        // beginDelayedTransition has to come before applyTo so the change is captured and animated
        // instead of jumping.
        ConstraintSet().apply {
            val constraintLayout = binding.constraintLayout
            clone(constraintLayout)
            setMargin(id, ConstraintSet.END, marginEnd)
            TransitionManager.beginDelayedTransition (constraintLayout, getDefaultTransition())
            applyTo(constraintLayout)
        }
    }


    /**
     * Does nothing when the error text is already visible, so repeated calls while an error stays
     * neither restart the animation nor replace the message. It also marks the input as selected.
     */
    fun viewError(view: View, errorField: TextView, text: String ) {
        if (errorField.visibility != View.VISIBLE) {
            val anim= AnimationUtils.loadAnimation(this, R.anim.slide_down_fade_in)
            view.isSelected = true
            errorField.startAnimation(anim)
            errorField.text = text
            errorField.visibility = View.VISIBLE
        }
    }
    /**
     * The reverse of viewError. It does nothing when the text is already GONE, and it clears the
     * input's selected state.
     */
    fun hiddenError(view: View, errorField: TextView) {
        if (errorField.visibility != View.GONE) {
            val anim= AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_out)
            view.isSelected = false
            errorField.startAnimation(anim)
            errorField.visibility = View.GONE
        }
    }

    @SuppressLint("ResourceType")
    fun settingForm() {

        val viewIds = arrayListOf(
            R.id.editBaseValue,
            R.id.editCheckValue
        )
        validForm = ValidForm((this), viewIds, R.id.btnSave)

        binding.editBaseValue.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Compares both fields whenever the first one changes, so editing the original
                // password also raises or clears the confirmation mismatch message. For example,
                // base "abc123" against check "abc12" shows the message, and changing base to
                // "abc12" hides it.
                baseHandler.postDelayed({
                    val checkVal = binding.editCheckValue.text.toString()
                    val baseVal = binding.editBaseValue.text.toString()

                    if (baseVal != checkVal) {
                        viewError(binding.editCheckValue, binding.passwordConfirmError.textError, "비밀번호가 일치 하지 않습니다.")
                    } else {
                        hiddenError(binding.editCheckValue, binding.passwordConfirmError.textError)
                    }
                }, 100)

                baseHandler.postDelayed({
                    // Reads the EditText's own error property 100 ms after the edit. A non-empty
                    // error pushes the switch in to the space_x6 margin, otherwise it sits at
                    // space_x2.
                    if (this@UserPasswordNewActivity.binding.editBaseValue.error != null && this@UserPasswordNewActivity.binding.editBaseValue.error?.length != 0) {
                        movePasswordShowIcon(R.id.switchBasePassword, resources.getDimension(R.dimen.space_x6).toInt())
                    } else {
                        movePasswordShowIcon(R.id.switchBasePassword, resources.getDimension(R.dimen.space_x2).toInt())
                    }
                }, 100)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        binding.editCheckValue.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                baseHandler.postDelayed({
                    // Same margin rule as the first field, applied to the confirmation switch. No
                    // equality check is done here.
                    if (this@UserPasswordNewActivity.binding.editCheckValue.error != null && this@UserPasswordNewActivity.binding.editCheckValue.error?.length != 0) {
                        movePasswordShowIcon(R.id.switchCheckPassword, resources.getDimension(R.dimen.space_x6).toInt())
                    } else {
                        movePasswordShowIcon(R.id.switchCheckPassword, resources.getDimension(R.dimen.space_x2).toInt())
                    }
                }, 100)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        validForm.setForm(form {
            // Validation runs while the user types, with a 300 ms debounce.
            useRealTimeValidation(300, true)

            input(R.id.editBaseValue, "editBaseValue") {

                isNotEmpty().description("비밀번호를 입력해 주세요.")

                // "abc12" (5 characters) fails this rule, while "abc123" passes.
                length().atLeast(6).description("6글자 이상 입력해 주세요.")

                onErrors { view, errors ->

                    validForm.requestFocus(view, errors)

                    // Only the first error's description is shown under the field. An empty list
                    // hides the message.
                    if (errors.isNotEmpty()) viewError(
                        view, binding.passwordError.textError, errors[0].description
                    ) else hiddenError(
                        view, binding.passwordError.textError
                    )
                }
            }

            // Also requires a non-empty confirmation, checked against the editBaseValue field
            // through the project's password/equrals rules.
            password(R.id.editCheckValue, R.id.editBaseValue,"editCheckValue") {

                isNotEmpty().description("비밀번호를 입력해 주세요.")

                equrals().description("이전 비밀번호와 일치 하지 않습니다.")

                onErrors { view, errors ->

                    validForm.requestFocus(view, errors)

                    // Uses the same error line as the mismatch watcher above, so both paths show
                    // and hide one shared message.
                    if (errors.isNotEmpty()) viewError(
                        view, binding.passwordConfirmError.textError, errors[0].description
                    ) else hiddenError(
                        view, binding.passwordConfirmError.textError
                    )
                }

            }

            // The validation result is not used. Reaching this callback is enough to continue.
            submitWith(R.id.btnSave) { result ->
                startNextStep()
            }

        })
    }


    /**
     * Delegates straight to startRegisterName.
     */
    fun startNextStep() {
        startRegisterName()
    }

    fun startRegisterName() {

        // Stores the raw field text, including any spaces, into the shared object. It goes back
        // under the same "data" key it arrived with.
        passwordData.password = binding.editBaseValue.text.toString()
        passwordData.password_confirmation = binding.editCheckValue.text.toString()

        val intent = Intent()
        intent.putExtra("data", passwordData)
        setResult(RESULT_OK, intent)
        finish()
    }
}
